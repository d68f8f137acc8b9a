/*
 * Sends every log line under the single tag WifiScanner and puts the caller's tag in brackets at
 * the start of the message, so debug("Scan", "done") logs [Scan] done. The WithException variants
 * append the full stack trace text to the message instead of passing the Throwable to Log.
 */
package vellatia;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WifiLog {

    public static final String TAG = "WifiScanner";

    public static void verbose(String tag, String msg) {
        Log.v(TAG, format(tag, msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, format(tag, msg));
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, format(tag, msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, format(tag, msg));
    }

    public static void warnWithException(String tag, String msg, Throwable e) {
        Log.w(TAG, format(tag, msg + " Exception: " + stackTraceToString(e)));
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, format(tag, msg));
    }

    public static void errorWithException(String tag, String msg, Throwable e) {
        Log.e(TAG, format(tag, msg + " Exception: " + stackTraceToString(e)));
    }

    private static String format(String tag, String msg) {
        return '[' + tag + "] " + msg;
    }

    /**
     * Prints the trace into an in-memory buffer and returns it as text, so it fits inside a single
     * log message.
     */
    private static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }
}
