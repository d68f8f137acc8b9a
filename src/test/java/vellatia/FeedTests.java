/*
 * Shared helpers for the Robolectric feed tests: they host a fragment in an activity, write
 * "sdk_config" values, advance the main looper, poll for a condition, count analytics log lines
 * and read a state view. The waitFor method interleaves 50 ms looper steps with real sleeps, so
 * background loads can finish and post back to the main thread.
 */
package vellatia;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

final class FeedTests {

    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and the idle afterwards runs the work it
        // posted.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    static void config(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sdk_config", 0).edit().putString(key, value).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Tries up to 200 times; each try adds 50 ms of looper time and 20 ms of real time, and
        // the final assertion fails if the condition never holds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Counts exact matches, so a test can check that an event was logged once and not twice.
     */
    static int logged(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals(message)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Child positions inside the state view, with HIDDEN for a view that is hidden or has no
     * visible child.
     */
    static final int HIDDEN = -1, LOADING = 0, RETRY = 2;

    /** The index of the StateView's visible state. */
    static int state(View stateView) {
        ViewGroup group = (ViewGroup) stateView;
        // The loop only runs while the state view itself is visible, so a hidden view returns
        // HIDDEN whatever its children show.
        for (int i = 0; stateView.getVisibility() == View.VISIBLE && i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return HIDDEN;
    }
}
