package vellatia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * WiFi state, scanning and saved passwords, shared by the app's screens.
 */
public class WifiController {

    private static WifiController instance;

    private Context context;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;

    private WifiController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized WifiController getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new WifiController(appContext);
        }
        return instance;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public void openWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public boolean startScan() {
        return wifiManager.startScan();
    }

    public List<WifiInfo> getWifiList() {
        Set<String> savedSsids = new HashSet<String>();
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.SSID != null) {
                    savedSsids.add(unquote(config.SSID));
                }
            }
        }
        String connectedSsid = null;
        if (isConnected() && wifiManager.getConnectionInfo() != null) {
            connectedSsid = unquote(wifiManager.getConnectionInfo().getSSID());
        }

        Map<String, WifiInfo> bySsid = new LinkedHashMap<String, WifiInfo>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                WifiInfo wifi = bySsid.get(result.SSID);
                if (wifi == null) {
                    wifi = new WifiInfo();
                    wifi.ssid = result.SSID;
                    wifi.rssi = result.level;
                    wifi.security = getSecurity(result.capabilities);
                    wifi.saved = savedSsids.contains(result.SSID);
                    wifi.connected = result.SSID.equals(connectedSsid);
                    bySsid.put(result.SSID, wifi);
                } else if (result.level > wifi.rssi) {
                    wifi.rssi = result.level;
                }
            }
        }

        List<WifiInfo> list = new ArrayList<WifiInfo>(bySsid.values());
        Collections.sort(list, new Comparator<WifiInfo>() {
            @Override
            public int compare(WifiInfo a, WifiInfo b) {
                if (a.connected != b.connected) {
                    return a.connected ? -1 : 1;
                }
                return b.rssi - a.rssi;
            }
        });
        return list;
    }

    public String getPassword(String ssid) {
        File file = new File(AppConfig.WPA_SUPPLICANT_PATH);
        if (ssid == null || !file.canRead()) {
            return null;
        }
        List<String> blocks = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            StringBuilder block = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (block == null) {
                    if (trimmed.startsWith("network={")) {
                        block = new StringBuilder(line).append('\n');
                    }
                } else {
                    block.append(line).append('\n');
                    if (trimmed.equals("}")) {
                        blocks.add(block.toString());
                        block = null;
                    }
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        for (String block : blocks) {
            try {
                NetworkEntry entry = new NetworkEntry(block);
                if (ssid.equals(unquote(entry.getSsid()))) {
                    return entry.getPassword();
                }
            } catch (IllegalArgumentException e) {
                // a block the parser does not accept
            }
        }
        return null;
    }

    private static int getSecurity(String capabilities) {
        if (capabilities == null) {
            return 2;
        }
        if (capabilities.contains("WEP")) {
            return 1;
        } else if (capabilities.contains("PSK") || capabilities.contains("SAE")) {
            return 4;
        } else if (capabilities.contains("EAP")) {
            return 8;
        }
        return 2;
    }

    private static String unquote(String s) {
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
