package vellatia;

import android.content.Context;

import com.vellatia.wifipoint.wifi.localnetwork.scan.Manufacture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** MAC prefix to vendor table, downloaded once into the files dir ("001A2B<TAB>Company" lines). */
public class MacCompanyDb {

    private static final String FILE_NAME = "oui.txt";

    private static MacCompanyDb instance;

    private Map<String, String> companies;
    private String loadedPath;

    private MacCompanyDb() {
    }

    public static synchronized MacCompanyDb getInstance(Context context) {
        if (instance == null) {
            instance = new MacCompanyDb();
        }
        return instance;
    }

    /** Downloads the table unless it is already in the files dir; a failure leaves no file. */
    public synchronized void downloadDatabase(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            return;
        }
        File temp = new File(context.getFilesDir(), FILE_NAME + ".tmp");
        boolean ok = false;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(Manufacture.BASE_URL + FILE_NAME).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                file.getParentFile().mkdirs();
                in = conn.getInputStream();
                out = new FileOutputStream(temp);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.close();
                out = null;
                ok = temp.renameTo(file);
            }
        } catch (IOException e) {
            ok = false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
            if (!ok) {
                temp.delete();
            }
        }
    }

    /** Sets entry.company from the table when its macPrefix is listed; otherwise leaves it. */
    public void fillDeviceInfo(Context context, IpMacEntry entry) {
        if (entry == null || entry.macPrefix == null) {
            return;
        }
        Map<String, String> table = load(new File(context.getFilesDir(), FILE_NAME));
        if (table == null) {
            return;
        }
        String company = table.get(normalize(entry.macPrefix));
        if (company != null) {
            entry.company = company;
        }
    }

    private synchronized Map<String, String> load(File file) {
        if (companies != null && file.getPath().equals(loadedPath)) {
            return companies;
        }
        if (!file.isFile()) {
            return null;
        }
        Map<String, String> table = new HashMap<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                String company = line.substring(tab + 1).trim();
                if (company.length() > 0) {
                    table.put(normalize(line.substring(0, tab)), company);
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        companies = table;
        loadedPath = file.getPath();
        return companies;
    }

    private static String normalize(String prefix) {
        return prefix.replace(":", "").replace("-", "").trim().toUpperCase(Locale.US);
    }
}
