package vellatia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the private SharedPreferences file named "config". Every accessor goes
 * through ensurePrefs first, so no setup call is needed.
 */
public class PrefsHelper2 {
    private static final String PREFS_NAME = "config";

    private static final String KEY_REPORT_ROOT = "report_root";
    private static final String KEY_ROOT_PKG = "root_pkgName";
    private static final String KEY_BROWSER_PKG = "browser_pkgName";
    private static final String KEY_SEC_PKG = "sec_pkgName";
    private static final String KEY_SPEED_PKG = "speed_pkgName";
    /**
     * The stored key text must stay as spelled, or previously saved values under it are no longer
     * found.
     */
    private static final String KEY_RECOMMEND_APP = "recomment_app";
    private static final String KEY_RETRY_MSG_SIZE = "retry_msg_size";


    /**
     * Cached on the first call. Later calls reuse it no matter which context they pass.
     */
    private static SharedPreferences prefs;

    private static void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void setReportRoot(Context c, boolean value) {
        ensurePrefs(c);
        // apply updates the in-memory value at once and writes it to disk in the background,
        // without blocking the caller.
        prefs.edit().putBoolean(KEY_REPORT_ROOT, value).apply();
    }

    public static boolean isReportRoot(Context c) {
        ensurePrefs(c);
        return prefs.getBoolean(KEY_REPORT_ROOT, false);
    }


    public static void setRootPkgName(Context c, String value) {
        ensurePrefs(c);
        prefs.edit().putString(KEY_ROOT_PKG, value).apply();
    }

    public static String getRootPkgName(Context c) {
        ensurePrefs(c);
        // Returns an empty string when the key has never been set.
        return prefs.getString(KEY_ROOT_PKG, "");
    }


    public static void setBrowserPkgName(Context c, String value) {
        ensurePrefs(c);
        prefs.edit().putString(KEY_BROWSER_PKG, value).apply();
    }

    public static String getBrowserPkgName(Context c) {
        ensurePrefs(c);
        return prefs.getString(KEY_BROWSER_PKG, "");
    }

    public static void setSecPkgName(Context c, String value) {
        ensurePrefs(c);
        prefs.edit().putString(KEY_SEC_PKG, value).apply();
    }

    public static String getSecPkgName(Context c) {
        ensurePrefs(c);
        return prefs.getString(KEY_SEC_PKG, "");
    }

    public static void setSpeedPkgName(Context c, String value) {
        ensurePrefs(c);
        prefs.edit().putString(KEY_SPEED_PKG, value).apply();
    }

    public static String getSpeedPkgName(Context c) {
        ensurePrefs(c);
        return prefs.getString(KEY_SPEED_PKG, "");
    }


    /**
     * These generic accessors share the same file as the named keys, so a caller using one of the
     * constants' key texts reads or overwrites that value.
     */
    public static String getString(Context context, String key, String defValue) {
        ensurePrefs(context);
        return prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        ensurePrefs(context);
        prefs.edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        ensurePrefs(context);
        return prefs.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        ensurePrefs(context);
        prefs.edit().putLong(key, value).apply();
    }


    public static boolean getBoolean(Context context, String key, boolean defValue) {
        ensurePrefs(context);
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        ensurePrefs(context);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        ensurePrefs(context);
        // Reading a key that was stored with another type throws ClassCastException.
        return prefs.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        ensurePrefs(context);
        prefs.edit().putInt(key, value).apply();
    }

    public static void setRetryMsgSize(Context ctx, int size) {
        ensurePrefs(ctx);
        // Unlike the other setters, commit writes synchronously and blocks the calling thread
        // until the value is on disk.
        prefs.edit().putInt(KEY_RETRY_MSG_SIZE, size).commit();
    }

    public static int getRetryMsgSize(Context ctx) {
        ensurePrefs(ctx);
        // Returns 0 when no size has been stored.
        return prefs.getInt(KEY_RETRY_MSG_SIZE, 0);
    }
}
