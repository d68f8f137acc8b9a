package com.vellatia.wifipoint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatia.wifipoint.wifi.SplashActivity;
import com.vellatia.wifipoint.wifi.WifiManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, with Robolectric as the host: the local servers of stubs/ stand in
 * for the internet, the host reports a few WiFi networks, and the user grants the permissions.
 * Prints what each screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            reportWifi(app);

            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            print("splash", splash.get());
            System.out.println("permissions asked: "
                    + Arrays.toString(shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions));

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
            int[] granted = new int[PERMISSIONS.length];
            splash.get().onRequestPermissionsResult(10001, PERMISSIONS, granted);
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            while (next.getComponent() == null) {
                // the host's own permission screen comes first
                next = shadowOf(splash.get()).getNextStartedActivity();
            }

            ActivityController<WifiManagerActivity> main = Robolectric.buildActivity(WifiManagerActivity.class, next).setup();
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            waitForNews(main.get());
            print("main screen", main.get());
        } finally {
            server.stop();
        }
    }

    /** The host's WiFi: three networks in range, "Home" connected, "Office" saved. */
    public static void reportWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        List<ScanResult> results = new ArrayList<>();
        results.add(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50));
        results.add(scan("Office", "[WPA2-PSK-CCMP][ESS]", -70));
        results.add(scan("Cafe", "[ESS]", -85));
        shadowOf(wifi).setScanResults(results);
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        wifi.addNetwork(office);
        android.net.wifi.WifiInfo info = new android.net.wifi.WifiInfo.Builder()
                .setSsid("Home".getBytes(StandardCharsets.UTF_8)).setRssi(-50).build();
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setActiveNetworkInfo(wifiInfo);
    }

    public static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.setWifiSsid(WifiSsid.fromBytes(ssid.getBytes(StandardCharsets.UTF_8)));
        result.BSSID = "00:1a:2b:00:00:0" + ssid.length();
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    /** Lets the main looper and the network threads run until the first news page is on screen. */
    public static void waitForNews(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            View list = activity.findViewById(R.id.id_stickynavlayout_innerscrollview);
            if (list != null && ((ViewGroup) list).getChildCount() > 0) {
                return;
            }
            Thread.sleep(50);
        }
    }

    public static void print(String title, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
        dump(decor, "");
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("--- dialog");
            dump(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
        }
    }

    public static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() > 0) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // ids made at run time have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
