package vellatia;

public class ServerKeys {

    public static final String PACKAGE_NAME = "com.vellatia.wifitools";
    /**
     * These fields are not final. The static initializer assigns them once when the class loads,
     * and any code can reassign them afterwards.
     */
    public static String KEY_A;
    public static String KEY_B;
    public static String KEY_C;
    public static String KEY_D;
    public static String KEY_E;
    public static String KEY_F;
    public static String KEY_G;
    public static String APP_ID;
    public static String KEY_I;


    static {
        final String currentPackageName = "com.vellatia.wifitools";
        if (PACKAGE_NAME.equals(currentPackageName)) {
            KEY_A = "YOUR_KEY_A";
            KEY_B = "YOUR_KEY_B";
            KEY_C = "YOUR_KEY_C";
            KEY_D = "YOUR_KEY_D";
            KEY_E = "YOUR_KEY_E";
            KEY_F = "YOUR_KEY_F";
            KEY_G = "YOUR_KEY_G";
            APP_ID = "YOUR_APP_ID";
            KEY_I = "YOUR_KEY_I";
        }
        else {
            KEY_A = "YOUR_ALT_KEY_A";
            KEY_B = "YOUR_ALT_KEY_B";
            KEY_C = "YOUR_ALT_KEY_C";
            KEY_D = "YOUR_ALT_KEY_D";
            KEY_E = "YOUR_ALT_KEY_E";
            KEY_F = "YOUR_ALT_KEY_F";
            KEY_G = "YOUR_ALT_KEY_G";
            APP_ID = "YOUR_ALT_APP_ID";
            KEY_I = "YOUR_ALT_KEY_I";
        }
    }
}
