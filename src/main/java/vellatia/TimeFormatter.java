package vellatia;

import android.content.Context;

/**
 * 把经过的秒数格式化为“刚刚”、“N分钟前”、“N小时前”
 */
public class TimeFormatter {

    public static String formatElapsed(Context context, long seconds) {
        if (seconds < 60) {
            return context.getString(R.string.time_just_now);
        }
        if (seconds < 3600) {
            return context.getString(R.string.time_minutes_ago, seconds / 60);
        }
        return context.getString(R.string.time_hours_ago, seconds / 3600);
    }
}
