// Stand-in for the config SDK's FeatureSwitch (not available here): reads a string from the cached remote config "sdk_config".
package vellatia;

public class FeatureSwitch {

    public static String getString(String key, String def) {
        return AdSdk.getConfig(key, def);
    }
}
