package vellatia;

import android.os.Environment;

/**
 * External storage checks.
 */
public class StorageUtils {
    private StorageUtils() {
    }

    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
