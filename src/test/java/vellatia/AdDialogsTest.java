/*
 * Robolectric tests for AdDialogs: the root, speed and lock ad dialogs and the fallbacks used when
 * no ad is set up. The config helper writes a JSON list of apps under a "sdk_config" key. The
 * tests then show a dialog, click its ok button, and check the download service or install
 * activity it starts and the package name it remembers. The tests use the LocalServer helper
 * wherever a download must really finish.
 */
package vellatia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vellatia.wifipoint.HostProcess;
import com.vellatia.wifipoint.StartApp;
import com.vellatia.wifipoint.download.DownloadService;
import com.vellatia.wifipoint.wifi.CommomPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import localserver.LocalServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {
    /**
     * Each package name is appended to this URL, so every download request can be traced back to
     * its ad entry.
     */
    private static final String APK = "http://api.example:9999/app.apk?ad=";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void config(String flag, String btn, String... pkgs) {
        String apps = "";
        for (String pkg : pkgs) {
            apps += ",{\"pkg\":\"" + pkg + "\",\"name\":\"应用\",\"download\":\"" + APK + pkg
                    + "\",\"btntxt\":\"" + btn + "\",\"msg\":\"<b>推荐</b>使用\"}";
        }
        // substring(1) drops the leading comma added before the first entry; the call needs at
        // least one package.
        app.getSharedPreferences("sdk_config", 0).edit().putString(flag, "[" + apps.substring(1) + "]").commit();
    }

    private MessageDialog dialog() {
        // The main looper is idled first, so a dialog that was posted is already showing before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog d = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static void assertInstall(Intent i) {
        assertEquals("application/vnd.android.package-archive", i.getType());
        // Installs must go through the app's FileProvider authority and not a raw file path.
        assertTrue(i.getDataString().startsWith("content://com.vellatia.wifipoint.fileprovider/"));
    }

    @Test
    public void rootAdDownloadsThenInstallsDirectly() throws Exception {
        HostProcess.clearFileProviderRoots();
        config("rootad", "", "app.root");
        AdDialogs.showRootAd(activity);
        MessageDialog d = dialog();
        assertEquals(app.getString(R.string.root_ok_btn), d.getOkButton().getText().toString());
        d.getOkButton().performClick();
        // The server only has to be up when the download service runs, so it is started after the
        // click that requests the download.
        LocalServer server = LocalServer.start();
        try {
            Intent download = shadowOf(app).getNextStartedService();
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            Intent install = null;
            // Polls for up to 250 × 20 ms = 5 s, idling the looper each time, until the finished
            // download opens the installer.
            for (int i = 0; i < 250 && install == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(app).getNextStartedActivity();
            }
            assertInstall(install);
        } finally {
            server.stop();
        }
        AdDialogs.showRootAd(activity);
        d = dialog();
        // Once the APK has been downloaded, the same ad offers the slient_install button and
        // installs at once, starting no further service.
        assertEquals(app.getString(R.string.slient_install), d.getOkButton().getText().toString());
        d.getOkButton().performClick();
        assertInstall(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void eachAdOffersFirstMissingAppAndDownloadsIt() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "app.have";
        // Marks "app.have" as installed, so every ad has to skip it and offer the second package,
        // "com.<flag>".
        shadowOf(app.getPackageManager()).installPackage(installed);
        for (String flag : new String[] {"rootad", "speedad", "secad"}) {
            config(flag, "装" + flag, "app.have", "com." + flag);
            if (flag.equals("rootad")) {
                AdDialogs.showRootAd(activity);
            } else if (flag.equals("speedad")) {
                AdDialogs.showSpeedAd(activity);
            } else {
                AdDialogs.showLockAd(activity);
            }
            MessageDialog d = dialog();
            assertTrue(((TextView) d.findViewById(R.id.dialog_msg)).getText().toString().contains("使用"));
            assertEquals("装" + flag, d.getOkButton().getText().toString());
            d.getOkButton().performClick();
            Intent s = shadowOf(app).getNextStartedService();
            assertEquals("action_start_download", s.getAction());
            assertEquals(APK + "com." + flag, s.getStringExtra("url"));
            assertEquals("com." + flag, s.getStringExtra("pkg"));
            assertEquals("应用", s.getStringExtra("name"));
            // A download the user starts from the dialog has "slient" set to false; the default
            // true makes a missing extra fail this check.
            assertFalse(s.getBooleanExtra("slient", true));
        }
        // Each kind of ad remembers the package it offered under its own preference.
        assertEquals("com.rootad", PrefsHelper2.getRootPkgName(app));
        assertEquals("com.speedad", PrefsHelper2.getSpeedPkgName(app));
        assertEquals("com.secad", PrefsHelper2.getSecPkgName(app));
    }

    @Test
    public void withoutValidAdRootOpensPasswordsBrowserCallsListener() {
        AdDialogs.showRootAd(activity);
        // With no "rootad" config, showing the root ad opens the common-password screen.
        assertEquals(CommomPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A truncated JSON value cannot be parsed; getAdInfo must return null and log under
        // "ErrorReporter" instead of throwing.
        app.getSharedPreferences("sdk_config", 0).edit().putString("rootad", "[{\"pkg\":").commit();
        assertNull(AdDialogs.getAdInfo(app, "rootad"));
        assertFalse(ShadowLog.getLogsForTag("ErrorReporter").isEmpty());
        final boolean[] called = {false};
        AdDialogs.showBrowserAd(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                called[0] = true;
            }
        });
        // The listener must already have run when showBrowserAd returns, because called[0] is read
        // right after the call.
        assertTrue(called[0]);
    }

    @Test
    public void scheduledRootAdDownloadsSilentlyOnlyOnWifi() {
        config("rootad", "", "app.sched");
        AdDialogs.scheduleRootAd(app);
        // Without a reported Wi-Fi connection, scheduling does nothing.
        assertNull(shadowOf(app).getNextStartedService());
        StartApp.reportWifi(app);
        AdDialogs.scheduleRootAd(app);
        // On Wi-Fi the scheduled download starts with "slient" set to true.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("slient", false));
    }
}
