package vellatia;

/**
 * Compile-time constants are inlined into the classes that use them, so changing a value requires
 * recompiling those callers.
 */
public class AdKeys {
    public static final String KEY_1 = "YOUR_AD_ID_1";
    public static final String KEY_2 = "YOUR_AD_ID_2";
    public static final String KEY_3 = "YOUR_AD_ID_3";
    public static final String KEY_4 = "YOUR_AD_ID_4";
    public static final String KEY_5 = "YOUR_AD_ID_5";
    public static final String KEY_6 = "YOUR_AD_ID_6";
    public static final String KEY_7 = "YOUR_AD_ID_7";
    public static final String KEY_8 = "YOUR_AD_ID_8";

    public static final String APP_ID = "YOUR_APP_ID";
}
