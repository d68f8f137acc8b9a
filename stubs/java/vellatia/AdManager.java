// Stand-in for the ad SDK's AdManager (not available here): there is no ad network, so a request is only logged.
package vellatia;

import android.app.Activity;
import android.util.Log;

public class AdManager {
    private static final String TAG = "AdManager";

    public static void showAd(Activity activity, String place) {
        Log.d(TAG, "showAd place=" + place + " activity=" + activity.getClass().getSimpleName());
    }
}
