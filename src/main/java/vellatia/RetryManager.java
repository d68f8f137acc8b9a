package vellatia;

import android.app.Activity;
import android.content.Context;

/**
 * Process-wide singleton that runs checks on a background thread according to the mode that was
 * set.
 */
public class RetryManager {

    private static RetryManager sInstance;

    public static final int MODE_ROOT_CHECK = 1;
    private Context context;
    private int mode;
    /**
     * Volatile so that a value written by the retry thread is seen by other threads.
     */
    private volatile boolean finished = false;

    private RetryManager(Context context) {
        // Keeps the application context so the singleton never holds on to the caller's context.
        this.context = context.getApplicationContext();
    }

    public static RetryManager getInstance(Context c) {
        if (sInstance == null) {
            synchronized (RetryManager.class) {
                if (sInstance == null) {
                    sInstance = new RetryManager(c);
                }
            }
        }
        return sInstance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only MODE_ROOT_CHECK starts any work; every other mode does nothing. The check runs on a new
     * thread, not the caller's.
     */
    public void startCheck(final Activity activity) {
        switch (mode) {
            case MODE_ROOT_CHECK:
                Thread retryThread = new Thread() {
                    @Override
                    public void run() {
                        // Up to 10 attempts are made, and the loop stops at the first attempt that
                        // leaves finished set to true.
                        for (int i = 0; i < 10; i++) {
                            try {
                                finished = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                ErrorReporter.report(activity, e);
                                finished = false;
                            }
                            if (finished) {
                                break;
                            }
                        }
                    }
                };
                retryThread.start();
                break;
        }
    }
}
