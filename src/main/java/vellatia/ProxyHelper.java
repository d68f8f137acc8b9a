package vellatia;

import android.content.Context;

/**
 * Reads the system HTTP proxy from the http.proxyHost / http.proxyPort properties.
 */
public class ProxyHelper {
    private ProxyHelper() {
    }

    public static String getProxyHost(Context context, String url) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.trim().length() == 0) {
            return null;
        }
        return host.trim();
    }

    public static int getProxyPort(Context context, String url) {
        String port = System.getProperty("http.proxyPort");
        if (port == null || port.trim().length() == 0) {
            return -1;
        }
        try {
            return Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
