package com.vellatia.wifipoint;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.vellatia.wifipoint.download.DownloadService;
import com.vellatia.wifipoint.wifi.SplashActivity;
import com.vellatia.wifipoint.wifi.WifiManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.UUID;

import vellatia.AdSdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final String[] PERMS = StartApp.PERMISSIONS;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Skips the host's permission-request intents. */
    private static String started(SplashActivity splash) {
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    private static void idleSplashDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void missingPermissionsAreRequestedAndGrantOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertArrayEquals(PERMS, request.requestedPermissions);
        idleSplashDelay();
        assertNull(started(splash));
        assertFalse(splash.isFinishing());

        shadowOf(app).grantPermissions(PERMS);
        splash.onRequestPermissionsResult(10001, PERMS, new int[] {0, 0, 0, 0, 0});
        assertEquals(WifiManagerActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void heldPermissionsOpenMainScreenAfterSplashDelay() {
        shadowOf(app).grantPermissions(PERMS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        idleSplashDelay();
        assertEquals(WifiManagerActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denialShowsDialogThatAsksAgainOrCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(10001, PERMS, new int[] {-1, -1, -1, -1, -1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView ok = dialog.findViewById(R.id.ok_btn);
        assertEquals("去授权", ok.getText().toString());
        for (String perm : PERMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perm, true);
        }
        ok.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
        assertFalse(dialog.isShowing());

        // part granted, part denied: no main screen, the dialog again; its cancel closes the app
        shadowOf(app).grantPermissions(PERMS[0]);
        splash.onRequestPermissionsResult(10001, PERMS, new int[] {0, -1, -1, -1, -1});
        assertNull(started(splash));
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, second);
        second.findViewById(R.id.cancel_btn).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permanentDenialOpensTheAppSettingsAndTheReturnGoesOn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onRequestPermissionsResult(10001, PERMS, new int[] {-1, -1, -1, -1, -1});
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(1, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());

        shadowOf(app).grantPermissions(PERMS);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(WifiManagerActivity.class.getName(), started(splash));
    }

    @Test
    public void adSdkDownloadStartsDownloadServiceOrInstallsDoneFile() throws Exception {
        String url = "http://api.example:9999/app.apk";
        AdSdk.getInstance(app).getService().download(url, "com.example.app", "示例", false);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        assertEquals("action_start_download", intent.getAction());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals("com.example.app", intent.getStringExtra("pkg"));
        assertEquals("示例", intent.getStringExtra("name"));
        assertFalse(intent.getBooleanExtra("slient", true));

        HostProcess.clearFileProviderRoots();
        String name = UUID.nameUUIDFromBytes(url.getBytes("UTF-8")) + "_app.apk";
        File done = new File(app.getFilesDir(), "download/" + name);
        done.getParentFile().mkdirs();
        new FileOutputStream(done).close();
        AdSdk.getInstance(app).getService().download(url, "com.example.app", "示例", false);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("content://com.vellatia.wifipoint.fileprovider/files/download/" + name,
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
