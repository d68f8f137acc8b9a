/*
 * Shows a splash layout, optionally recolours its root background, and after 1.5 seconds calls
 * finishSplash, which by default just closes the screen. Subclasses supply the two resource ids
 * and may override finishSplash to go elsewhere. The pending callback is removed in onDestroy so
 * it does not fire after the activity is destroyed.
 */
package cn.tallavo.bmconfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base splash screen: shows splashLayoutRes over splashBgRes, then calls finishSplash() after a short delay.
 */
public class BMSplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before finishSplash runs.
     */
    private static final long SPLASH_DELAY = 1500;

    /**
     * Must be set by the subclass before onCreate runs, since it is passed straight to
     * setContentView.
     */
    protected int splashLayoutRes;
    /**
     * Zero leaves the layout's own background untouched.
     */
    protected int splashBgRes;

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finishSplash();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(splashLayoutRes);
        // The first child of the android.R.id.content frame is the inflated root of
        // splashLayoutRes.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root != null && splashBgRes != 0) {
            root.setBackgroundResource(splashBgRes);
        }
        // Posted on the main looper, so finishSplash runs on the UI thread.
        handler.postDelayed(finishRunnable, SPLASH_DELAY);
    }

    protected void finishSplash() {
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }
}
