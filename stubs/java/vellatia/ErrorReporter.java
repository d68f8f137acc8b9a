// Stand-in for the analytics SDK's ErrorReporter (not available here): logs the reported error as one line.
package vellatia;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Context context, Throwable t) {
        Log.e(TAG, "report " + t);
    }
}
