/*
 * Sends analytics events to the ad SDK's event tracker, either under a caller-given key or under
 * the fixed key feedsad.
 */
package vellatia;

import android.content.Context;

import cn.tallavo.toutiaolib.model.FeedsAd;

public class AdEventLogger {

    /**
     * Takes the value before the key, but passes the key first to onEvent.
     */
    public static void recordEvent(Context context, String value, String key) {
        AdSdk.getInstance(context).getEventTracker().onEvent(context, key, value);
    }

    public static void recordFeedsAdEvent(Context context, String prefix, FeedsAd ad) {
        // The event value is the prefix and the ad's name joined by an underscore.
        AdSdk.getInstance(context).getEventTracker().onEvent(context, "feedsad", prefix + "_" + ad.name);
    }
}
