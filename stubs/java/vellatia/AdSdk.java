// Stand-in for the ad/config SDK's AdSdk (not available here): keeps the app context and ad switch, reads the cached remote config "sdk_config", passes downloads and events to the registered AdCallback and opens urls.
package vellatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AdSdk {
    private static final String CONFIG_PREFS = "sdk_config";

    private static AdSdk instance;
    private static boolean localAdSwitch;

    private Context context;
    private String channel;
    private AdListener listener;
    private AdCallback callback;
    private Service service = new Service();
    private Tracker tracker = new Tracker();
    private EventTracker eventTracker = new EventTracker();
    private PageAnalytics analytics = new PageAnalytics();

    private AdSdk(Context context) {
        this.context = context;
    }

    public static synchronized AdSdk getInstance(Context context) {
        // a new application (a new process) gets a new SDK instance
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdSdk(context.getApplicationContext());
        }
        return instance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void registerCallback(AdCallback callback) {
        this.callback = callback;
    }

    public static void setLocalAdSwitch(boolean enabled) {
        localAdSwitch = enabled;
    }

    public static boolean isAdEnabled() {
        return localAdSwitch;
    }

    public static boolean isEnabled() {
        return localAdSwitch;
    }

    public Service getService() {
        return service;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public PageAnalytics getAnalytics() {
        return analytics;
    }

    public static String getConfig(String key, String def) {
        AdSdk sdk = instance;
        if (sdk == null) {
            return def;
        }
        return sdk.context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE).getString(key, def);
    }

    public static String getAdConfig(String flag, String def) {
        return getConfig(flag, def);
    }

    public static boolean getSwitch(String key, boolean def) {
        String value = getConfig(key, null);
        if (value == null) {
            return def;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * The news source to ask the feed API for.
     */
    public String getConfig() {
        return getConfig("source", FeedConfig.DEFAULT_SOURCE);
    }

    public static void openWebPage(Context context, String title, String url) {
        context.startActivity(viewIntent(context, url));
    }

    public void openUrl(Context context, String title, String url) {
        openWebPage(context, title, url);
    }

    public static void openBrowser(Context context, String pkg, String name, String url) {
        Intent intent = viewIntent(context, url);
        if (pkg != null && PackageUtils.isPackageInstalled(context, pkg)) {
            intent.setPackage(pkg);
        }
        context.startActivity(intent);
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public class Service {

        public void download(String url, String pkg, String name, boolean slient) {
            if (callback == null) {
                return;
            }
            // a file the app has already downloaded is installed instead of fetched again
            String path = callback.findDownloadedFile(url);
            if (path != null) {
                PackageUtils.installApk(context, path);
            } else {
                callback.startDownload(url, pkg, name, slient);
            }
        }

        public void onEvent(Context context, String event, String action) {
            if (callback != null) {
                callback.onEvent(context, event, action);
            }
        }
    }

    public class Tracker {

        public void trackEvent(Context context, String category, String action) {
            if (callback != null) {
                callback.onEvent(context, category, action);
            }
        }
    }

    public class EventTracker {

        public void onEvent(Context context, String key, String value) {
            if (callback != null) {
                callback.onEvent(context, key, value);
            }
        }
    }

    public class PageAnalytics {

        public void onEvent(Context context, String event, String value) {
            if (callback != null) {
                callback.onEvent(context, event, value);
            }
        }

        public void onPageStart(Activity activity, String name) {
            if (callback != null) {
                callback.onActivityEvent(activity, name);
            }
        }

        public void onPageEnd(Activity activity, String name) {
            if (callback != null) {
                callback.onActivityEnd(activity, name);
            }
        }
    }
}
