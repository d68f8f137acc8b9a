package vellatia;

/**
 * Maps a signal strength in dBm to a bar level.
 */
public class SignalUtils {

    private static final int MIN_RSSI = -100;
    private static final int MAX_RSSI = -55;

    public static int getLevel(int rssi, int numLevels) {
        if (rssi <= MIN_RSSI) {
            return 0;
        } else if (rssi >= MAX_RSSI) {
            return numLevels - 1;
        }
        float inputRange = MAX_RSSI - MIN_RSSI;
        float outputRange = numLevels - 1;
        return (int) ((float) (rssi - MIN_RSSI) * outputRange / inputRange);
    }
}
