package com.vellatia.wifipoint.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vellatia.PrefsHelper2;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(ACTION_MAIN);
        filter.addCategory(CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private Intent send(String action, String pkg, boolean replacing) {
        // Robolectric drops the filter's package scheme, so sendBroadcast would miss the receiver
        new PackageChangeReceiver().onReceive(app,
                new Intent(action, Uri.parse("package:" + pkg)).putExtra(EXTRA_REPLACING, replacing));
        Intent last = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return last;
    }

    private String launched(String action, String pkg) {
        return send(action, pkg, false).getComponent().getPackageName();
    }

    @Test
    public void storedPackagesAreLaunchedWhenAddedOrReplaced() {
        String root = "app.root", sec = "app.sec", speed = "app.speed";
        install(root);
        install(sec);
        install(speed);
        PrefsHelper2.setRootPkgName(app, root);
        PrefsHelper2.setSecPkgName(app, sec);
        PrefsHelper2.setSpeedPkgName(app, speed);
        assertNull(send(ACTION_PACKAGE_ADDED, root, true));
        assertEquals(root, launched(ACTION_PACKAGE_REPLACED, root));
        assertEquals("", PrefsHelper2.getRootPkgName(app));
        assertEquals(sec, launched(ACTION_PACKAGE_ADDED, sec));
        assertEquals("", PrefsHelper2.getSecPkgName(app));
        assertEquals(speed, launched(ACTION_PACKAGE_ADDED, speed));
        assertEquals("", PrefsHelper2.getSpeedPkgName(app));
    }

    @Test
    public void browserIsRememberedOpenedWithLastClickAndForgottenWhenRemoved() {
        String browser = "app.browser", url = "http://news.example/1";
        PrefsHelper2.setBrowserPkgName(app, browser);
        PrefsHelper2.putString(app, "last_click_joke", url);
        Intent view = send(ACTION_PACKAGE_ADDED, browser, false);
        assertEquals(ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertEquals(browser, view.getPackage());
        assertEquals(browser, PrefsHelper2.getString(app, "use_browser", ""));

        send(ACTION_PACKAGE_REMOVED, browser, true);
        assertEquals(browser, PrefsHelper2.getString(app, "use_browser", ""));
        send(ACTION_PACKAGE_REMOVED, browser, false);
        assertEquals("", PrefsHelper2.getString(app, "use_browser", ""));
    }
}
