package com.vellatia.wifipoint.download;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vellatia.wifipoint.HostProcess;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;

import localserver.LocalServer;
import vellatia.DownloadManager;
import vellatia.DownloadTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String APK = "http://api.example:9999/app.apk?svc=";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
    private LocalServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void start(String url, boolean silent) {
        service.onStartCommand(new Intent(DownloadService.ACTION_START_DOWNLOAD).putExtra("url", url)
                .putExtra("slient", silent), 0, 1);
    }

    private static DownloadTask task(String url) {
        return DownloadManager.getInstance().getTask(url);
    }

    private static void poll() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(String url, int status) throws InterruptedException {
        for (int i = 0; i < 250 && task(url).getStatus() != status; i++) {
            poll();
        }
        assertEquals(status, task(url).getStatus());
    }

    @Test
    public void silentIsNotInstalledButDoneIsAtOnce() throws Exception {
        server = LocalServer.start();
        start(APK + "silent", true);
        // "yuds" is logged by onComplete after it would have asked to install
        for (int i = 0; i < 250 && !ShadowLog.getLogsForTag("Analytics").toString().contains("yuds"); i++) {
            poll();
        }
        poll();
        assertNull(shadowOf(app).getNextStartedActivity());
        HostProcess.clearFileProviderRoots();
        start(APK + "silent", false);
        assertEquals(16, task(APK + "silent").getStatus());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("content://com.vellatia.wifipoint.fileprovider/"));
    }

    @Test
    public void twoUrlsOfOneFileNameEachInstallTheirOwnDownload() throws Exception {
        server = LocalServer.start();
        final byte[] otherApp = "other app".getBytes("UTF-8");
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/other/app.apk", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, otherApp.length);
                exchange.getResponseBody().write(otherApp);
                exchange.close();
            }
        });
        other.start();
        String first = APK + "first";
        String second = "http://127.0.0.1:" + other.getAddress().getPort() + "/other/app.apk";
        HostProcess.clearFileProviderRoots();
        String[] installed = new String[2];
        try {
            start(first, false);
            installed[0] = installed();
            assertNull(task(second));
            start(second, false);
            installed[1] = installed();
        } finally {
            other.stop(0);
        }
        assertEquals(64 * 1024, new File(task(first).getLocalPath()).length());
        assertArrayEquals(otherApp, Files.readAllBytes(new File(task(second).getLocalPath()).toPath()));
        assertTrue(installed[0].endsWith("/" + new File(task(first).getLocalPath()).getName()));
        assertTrue(installed[1].endsWith("/" + new File(task(second).getLocalPath()).getName()));
    }

    private String installed() throws InterruptedException {
        Intent install = null;
        for (int i = 0; i < 250 && (install = shadowOf(app).getNextStartedActivity()) == null; i++) {
            poll();
        }
        return install.getDataString();
    }

    @Test
    public void failedTaskIsRestartedOnTheNextStart() throws Exception {
        start(APK + "failed", true);
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            poll();
        }
        assertEquals(4, task(APK + "failed").getStatus());
        assertEquals("下载失败...", ShadowToast.getTextOfLatestToast());
        server = LocalServer.start();
        start(APK + "failed", true);
        await(APK + "failed", 16);
    }

    @Test
    public void runningTaskIsLeftAlone() throws Exception {
        ServerSocket mute = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        mute.setSoTimeout(5000);
        String url = "http://127.0.0.1:" + mute.getLocalPort() + "/slow.apk";
        start(url, false);
        Socket connection = mute.accept();
        assertEquals(2, task(url).getStatus());
        start(url, false);
        assertEquals(2, task(url).getStatus());
        connection.close();
        mute.close();
        await(url, 4);
    }
}
