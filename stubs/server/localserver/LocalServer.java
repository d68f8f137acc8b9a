// Stand-in for the news API server (api.example:9999) and the MAC vendor server (macvendor.example:80): news, hot tags
// and MAC vendors come from the files in stubs/data; the speed-test file, the APK and the pictures (one colour per path)
// are generated.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LocalServer {
    private static final int NEWS_PORT = 9999;
    private static final int VENDOR_PORT = 80;
    private static final int SPEEDTEST_SIZE = 4 * 1024 * 1024;
    private static final int APK_SIZE = 64 * 1024;
    private static final int CHUNK_SIZE = 16 * 1024;
    // paces the speed-test file like a fast WiFi link (about 8 MB/s) instead of loopback speed
    private static final int SPEEDTEST_CHUNK_PAUSE_MS = 2;

    private final File dataDir = new File("stubs/data");
    private HttpServer newsServer;
    private HttpServer vendorServer;
    private ExecutorService executor;

    private LocalServer() {
    }

    public static LocalServer start() {
        LocalServer server = new LocalServer();
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "localserver");
                t.setDaemon(true);
                return t;
            }
        });
        // Each server is started before the next is bound: stop() frees the port only of a started one.
        try {
            server.newsServer = HttpServer.create(new InetSocketAddress("127.0.0.1", NEWS_PORT), 0);
            server.newsServer.setExecutor(server.executor);
            server.addNewsRoutes();
            server.newsServer.start();
            server.vendorServer = HttpServer.create(new InetSocketAddress("127.0.0.1", VENDOR_PORT), 0);
            server.vendorServer.setExecutor(server.executor);
            server.addVendorRoutes();
            server.vendorServer.start();
        } catch (IOException e) {
            server.stop();
            throw new UncheckedIOException(e);
        }
        return server;
    }

    public void stop() {
        if (newsServer != null) {
            newsServer.stop(0);
        }
        if (vendorServer != null) {
            vendorServer.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    private void addNewsRoutes() {
        newsServer.createContext("/news", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendNews(exchange);
            }
        });
        newsServer.createContext("/hottags", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "application/json; charset=utf-8", readData("hottags.json"));
            }
        });
        newsServer.createContext("/speedtest.bin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendGenerated(exchange, "application/octet-stream", SPEEDTEST_SIZE, SPEEDTEST_CHUNK_PAUSE_MS);
            }
        });
        newsServer.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendGenerated(exchange, "application/vnd.android.package-archive", APK_SIZE, 0);
            }
        });
        newsServer.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int rgb = exchange.getRequestURI().getPath().hashCode();
                send(exchange, 200, "image/png", makePng(8, 8, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF));
            }
        });
    }

    private void addVendorRoutes() {
        vendorServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                sendVendor(exchange);
            }
        });
    }

    private void sendNews(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int page = parseInt(query.get("page"), 1);
        int size = parseInt(query.get("size"), 20);
        String lastId = query.get("last_id");

        JsonObject all = JsonParser.parseString(new String(readData("news.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonArray items = new JsonArray();
        String channel = query.get("channel");
        if (channel != null && all.has(channel)) {
            items = all.getAsJsonArray(channel);
        }

        int from = Math.max(0, (page - 1) * size);
        if (lastId != null && lastId.length() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (lastId.equals(items.get(i).getAsJsonObject().get("id").getAsString())) {
                    from = i + 1;
                    break;
                }
            }
        }
        JsonArray data = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            data.add(items.get(i));
        }
        String newLastId = lastId == null ? "" : lastId;
        if (data.size() > 0) {
            newLastId = data.get(data.size() - 1).getAsJsonObject().get("id").getAsString();
        }

        JsonObject result = new JsonObject();
        result.addProperty("stat", "1");
        result.add("data", data);
        result.addProperty("page_on", page);
        result.addProperty("page_size", size);
        result.addProperty("last_id", newLastId);
        send(exchange, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendVendor(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/oui.txt".equals(path)) {
            send(exchange, 200, "text/plain; charset=utf-8", readData("oui.txt"));
            return;
        }
        String prefix = path.substring(1).replace(":", "").replace("-", "").toUpperCase();
        if (prefix.length() >= 6) {
            prefix = prefix.substring(0, 6);
            List<String> lines = Files.readAllLines(new File(dataDir, "oui.txt").toPath(), StandardCharsets.UTF_8);
            for (String line : lines) {
                int tab = line.indexOf('\t');
                if (tab > 0 && line.substring(0, tab).equalsIgnoreCase(prefix)) {
                    send(exchange, 200, "text/plain; charset=utf-8",
                            line.substring(tab + 1).trim().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 200, "text/html", "<HTML><BODY>Not Found</BODY></HTML>".getBytes(StandardCharsets.UTF_8));
    }

    private void sendGenerated(HttpExchange exchange, String contentType, int length, int pauseMs) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, length);
        byte[] chunk = new byte[CHUNK_SIZE];
        OutputStream out = exchange.getResponseBody();
        try {
            int written = 0;
            while (written < length) {
                int n = Math.min(chunk.length, length - written);
                for (int i = 0; i < n; i++) {
                    chunk[i] = (byte) (written + i);
                }
                out.write(chunk, 0, n);
                written += n;
                if (pauseMs > 0) {
                    out.flush();
                    try {
                        Thread.sleep(pauseMs);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private byte[] readData(String name) throws IOException {
        return Files.readAllBytes(new File(dataDir, name).toPath());
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (pair.length() > 0) {
                params.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
        return params;
    }

    private static int parseInt(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static byte[] makePng(int width, int height, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            compressed.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[] {8, 2, 0, 0, 0});

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        writeChunk(png, "IHDR", header.toByteArray());
        writeChunk(png, "IDAT", compressed.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
