/*
 * Bundle keys under which fragments receive their start arguments.
 */
package vellatia;

/**
 * Fragment参数的KEY
 */
public class ArgKeys {

    public static final String KEY_URL = "url";

    public static final String KEY_TITLE = "title";

    public static final String KEY_SHOW_AD = "showAd";
}
