package vellatia;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

public class ProcessUtils {

    /**
     * 2 for the app's main process (name equals pkg), 1 for another process of the app
     * (name starts with pkg + ":"), 0 otherwise.
     */
    public static int getProcessType(String pkg) {
        String name = getProcessName();
        if (name == null || pkg == null) {
            return 0;
        }
        if (name.equals(pkg)) {
            return 2;
        }
        if (name.startsWith(pkg + ":")) {
            return 1;
        }
        return 0;
    }

    private static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            int len = in.read(buf);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
