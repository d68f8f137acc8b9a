/*
 * Converts dp to pixels with rounding; 3 dp at density 1.5 is 4.5, which rounds to 5.
 */
package vellatia;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
