// Stand-in for the analytics SDK's Analytics (not available here): writes each event, session and page call as one log line.
package vellatia;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String event) {
        Log.d(TAG, "onEvent " + event);
    }

    public static void onEvent(Context context, String event, String value) {
        Log.d(TAG, "onEvent " + event + " " + value);
    }

    public static void logEvent(Context context, String event) {
        Log.d(TAG, "logEvent " + event);
    }

    public static void logEvent(Context context, String event, String value) {
        Log.d(TAG, "logEvent " + event + " " + value);
    }

    public static void startSession(Context context) {
        Log.d(TAG, "startSession " + context.getPackageName());
    }

    public static void pageStart(Activity activity, String page) {
        Log.d(TAG, "pageStart " + page);
    }

    public static void pageEnd(Activity activity, String page) {
        Log.d(TAG, "pageEnd " + page);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Log.d(TAG, "onPageEnd " + page);
    }
}
