package vellatia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Runs delayed work on the main thread. */
public class TaskRunner {

    private static Handler handler;

    public static synchronized void init(Context context) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        Handler h;
        synchronized (TaskRunner.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            h = handler;
        }
        h.postDelayed(runnable, delayMillis);
    }
}
