// Stand-in for the ad SDK's AdCallback (not available here): what the app gives the SDK for downloads, events and page tracking.
package vellatia;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface AdCallback {

    void startDownload(String url, String pkg, String name, boolean slient);

    String findDownloadedFile(String url);

    void onEvent(Context context, String event, String action, Map<String, String> params);

    void onEvent(Context context, String event, String action);

    void onEvent(Context context, String event);

    void onActivityEvent(Activity activity, String msg);

    void onActivityEnd(Activity activity, String msg);
}
