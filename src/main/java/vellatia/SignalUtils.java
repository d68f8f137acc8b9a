package vellatia;

import android.net.wifi.WifiManager;

/**
 * Maps a signal strength in dBm to a bar level.
 */
public class SignalUtils {

    public static int getLevel(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }
}
