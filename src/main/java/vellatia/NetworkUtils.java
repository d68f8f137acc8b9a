/*
 * Classifies the active network and opens HTTP connections that use a proxy on mobile data. All
 * queries share one ConnectivityManager, cached in a static field by getConnectivityManager. Each
 * query treats an exception from getActiveNetworkInfo, or a null result, as no network.
 * getNetworkType maps connection type and subtype to the NETWORK_ constants, and openConnection
 * relies on isMobileConnected and ProxyHelper to choose a proxy.
 */
package vellatia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class NetworkUtils {

	/**
	 * Values returned by the type queries; NETWORK_4G is 5, not 4, because 4 is taken by
	 * NETWORK_OTHER.
	 */
	public static final int NETWORK_UNKNOWN = -1;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_2G = 2;
	public static final int NETWORK_3G = 3;
	public static final int NETWORK_OTHER = 4;
	public static final int NETWORK_4G = 5;

	private static final String TAG = "NetworkUtil";
	/**
	 * These mirror ConnectivityManager type numbers and are compared against getType().
	 */
	private static final int TYPE_WIMAX = 6;
	private static final int TYPE_ETHERNET = 9;
    private static final int TYPE_MOBILE_MMS = 2;
    private static final int TYPE_BLUETOOTH = 7;
    private static final int SUBTYPE_EVDO_B = 12;
    private static final int SUBTYPE_LTE = 13;
    private static final int SUBTYPE_EHRPD = 14;
    private static final int SUBTYPE_HSPAP = 15;
   
    /**
     * Cached from the first caller's context and reused for every later call.
     */
    private static ConnectivityManager connectivityManager;

	private static ConnectivityManager getConnectivityManager(Context context) {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager cm = getConnectivityManager(context);
		if (cm != null) {
			NetworkInfo info = null;
			try {
				info = cm.getActiveNetworkInfo();
			} catch (Exception e) {
			}
			if (info != null && info.isConnected()) {
				isConnected = true;
			}
		}
		return isConnected;
	}

	/**
	 * Example: Wi-Fi, WiMAX or Ethernet gives NETWORK_WIFI. Mobile with HSPA gives NETWORK_3G,
	 * with LTE (subtype 13) NETWORK_4G, and with any other subtype, such as EDGE, NETWORK_2G. No
	 * active network gives NETWORK_UNKNOWN.
	 */
	public static int getNetworkType(Context context) {
		int networkType = NETWORK_UNKNOWN;
		ConnectivityManager conn = getConnectivityManager(context);
		if (conn != null) {
			NetworkInfo networkInfo = null;
			try {
				networkInfo = conn.getActiveNetworkInfo();
			} catch (Exception e) {
			}
			if (networkInfo != null) {
				int nType = networkInfo.getType();
				int nSubtype = networkInfo.getSubtype();
				if (nType == ConnectivityManager.TYPE_WIFI
						|| nType == TYPE_WIMAX || nType == TYPE_ETHERNET) {
					networkType = NETWORK_WIFI;
				} else if (nType == ConnectivityManager.TYPE_MOBILE
						|| nType == TYPE_BLUETOOTH && nSubtype > 0) {
					// && binds tighter than ||, so the switch runs for every mobile network but
					// for Bluetooth only with a positive subtype.
					switch (nSubtype) {
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_UMTS:
							networkType = NETWORK_3G;
							break;
						case SUBTYPE_LTE:
							networkType = NETWORK_4G;
							break;
						// Any subtype not listed, including 0, counts as 2G.
						default:
							networkType = NETWORK_2G;
							break;
					}
				} else if (nType != TYPE_MOBILE_MMS && nType != TYPE_BLUETOOTH) {
					// MMS and Bluetooth without a subtype stay unknown
					networkType = NETWORK_2G;
				}
			}
		}
		return networkType;
	}

    
	/**
	 * Same type test without subtypes: mobile and any other non-Wi-Fi type both collapse to
	 * NETWORK_OTHER, while MMS and Bluetooth stay NETWORK_UNKNOWN.
	 */
	public static int getSimpleNetworkType(Context context) {
		int networkType = NETWORK_UNKNOWN;
		ConnectivityManager conn = getConnectivityManager(context);
		if (conn != null) {
			NetworkInfo networkInfo = null;
			try {
				networkInfo = conn.getActiveNetworkInfo();
			} catch (Exception e) {
			}
			if (networkInfo != null) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI
						|| nType == TYPE_WIMAX || nType == TYPE_ETHERNET) {
					networkType = NETWORK_WIFI;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					networkType = NETWORK_OTHER;
				} else if (nType != TYPE_MOBILE_MMS && nType != TYPE_BLUETOOTH) {
					// MMS and Bluetooth stay unknown
					networkType = NETWORK_OTHER;
				}
			}
		}
		return networkType;
	}

	public static HttpURLConnection openConnection(Context context, String urlstr)
			throws IOException {
		URL url = new URL(urlstr);
		if (TextUtils.isEmpty(url.getHost())) {
			throw new MalformedURLException("Malformed URL: "
					+ urlstr.toString());
		}

		String proxyHost = null;
		int proxyPort = -1;
		// A proxy is looked up only on mobile data; Wi-Fi and other networks always connect
		// directly.
		if (isMobileConnected(context)) {
			proxyHost = ProxyHelper.getProxyHost(context, urlstr);
			proxyPort = ProxyHelper.getProxyPort(context, urlstr);
		}

		HttpURLConnection connection = null;
		// A proxy is used only when both a host and a port were found; the initial port of -1
		// means none.
		if (proxyHost != null && proxyPort != -1) {
			try {
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(proxyHost, proxyPort));
				connection = (HttpURLConnection) url.openConnection(proxy);
			} catch (IllegalArgumentException e) {
				// Invalid proxy address: fall back to a direct connection
				connection = (HttpURLConnection) url.openConnection();
			}
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		return connection;
	}

	/**
	 * Checks only the type of the active network, not whether it is currently connected.
	 */
	private static boolean isMobileConnected(Context context) {
		boolean isConnected = false;
		ConnectivityManager cm = getConnectivityManager(context);
		if (cm != null) {
			NetworkInfo info = null;
			try {
				info = cm.getActiveNetworkInfo();
			} catch (Exception e) {
			}
			if (info != null
					&& info.getType() == ConnectivityManager.TYPE_MOBILE) {
				isConnected = true;
			}
		}
		return isConnected;
	}

}
