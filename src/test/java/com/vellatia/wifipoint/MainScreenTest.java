package com.vellatia.wifipoint;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellatia.wifipoint.wifi.CommomPasswordActivity;
import com.vellatia.wifipoint.wifi.ShareWifiActivity;
import com.vellatia.wifipoint.wifi.WiFiAntiActivity;
import com.vellatia.wifipoint.wifi.WiFiSpeedActivity;
import com.vellatia.wifipoint.wifi.WifiManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import vellatia.AppConfig;
import vellatia.WifiController;
import vellatia.WifiInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    private WifiManagerActivity start() {
        return Robolectric.buildActivity(WifiManagerActivity.class).setup().get();
    }

    private void scanDone() {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String opened(WifiManagerActivity main, View clicked) {
        clicked.performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsNetworksAndOpensTools() {
        StartApp.reportWifi(app);
        WifiManagerActivity main = start();
        scanDone();
        ViewGroup list = main.findViewById(R.id.wifi_list);
        assertEquals(3, list.getChildCount());
        String[] names = {"Home", "Office", "Cafe"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(list.getChildAt(i), R.id.name));
        }
        assertEquals("已连接，点击测速", text(list.getChildAt(0), R.id.summary));
        assertEquals(View.GONE, main.findViewById(R.id.load_inside).getVisibility());

        assertEquals(WiFiSpeedActivity.class.getName(), opened(main, list.getChildAt(0)));
        assertEquals(WiFiSpeedActivity.class.getName(), opened(main, main.findViewById(R.id.pref_speed)));
        assertEquals(WiFiAntiActivity.class.getName(), opened(main, main.findViewById(R.id.pref_anti)));
        main.findViewById(R.id.pref_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareWifiActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Home", share.getStringExtra("name"));
        assertEquals(CommomPasswordActivity.class.getName(), opened(main, main.findViewById(R.id.pref_password)));

        TabLayout tabs = main.findViewById(R.id.tab_channel);
        String[] channels = main.getResources().getStringArray(R.array.channel);
        assertEquals(channels.length, tabs.getTabCount());
        for (int i = 0; i < channels.length; i++) {
            assertEquals(channels[i], tabs.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void savedPasswordsShowInTheListAndGoToTheShareScreen() throws Exception {
        StartApp.reportWifi(app);
        shadowOf(wifi).setScanResults(Arrays.asList(StartApp.scan("Home", "[WPA2-PSK-CCMP][ESS]", -50),
                StartApp.scan("Office", "[WPA2-PSK-CCMP][ESS]", -60), StartApp.scan("Lab", "[WEP][ESS]", -70),
                StartApp.scan("Attic", "[WPA2-PSK-CCMP][ESS]", -80)));
        for (String ssid : new String[]{"Lab", "Attic"}) {
            WifiConfiguration saved = new WifiConfiguration();
            saved.SSID = "\"" + ssid + "\"";
            wifi.addNetwork(saved);
        }
        File conf = new File(AppConfig.WPA_SUPPLICANT_PATH);
        File created = conf.getParentFile();
        while (!created.getParentFile().exists()) {
            created = created.getParentFile();
        }
        assertTrue(conf.getParentFile().mkdirs() || conf.getParentFile().isDirectory());
        try {
            Files.write(conf.toPath(), ("network={\n\tssid=\"Home\"\n\tpsk=\"home-pass\"\n}\n"
                    + "network={\n\tssid=\"Office\"\n\tpsk=\"office-pass\"\n}\n"
                    + "network={\n\tssid=\"Lab\"\n\tkey_mgmt=NONE\n\twep_key0=\"lab01\"\n}\n").getBytes("UTF-8"));
            WifiManagerActivity main = start();
            scanDone();
            ViewGroup list = main.findViewById(R.id.wifi_list);
            String[] summaries = {"已连接，点击测速", "office-pass", "lab01", "曾经连接过"};
            for (int i = 0; i < summaries.length; i++) {
                assertEquals(summaries[i], text(list.getChildAt(i), R.id.summary));
            }
            main.findViewById(R.id.pref_share).performClick();
            assertEquals("home-pass", shadowOf(main).getNextStartedActivity().getStringExtra("pwd"));
        } finally {
            conf.delete();
            for (File dir = conf.getParentFile(); !dir.equals(created.getParentFile()); dir = dir.getParentFile()) {
                dir.delete();
            }
        }
    }

    @Test
    public void wifiOffShowsNoneWifiViewThatTurnsWifiOn() {
        wifi.setWifiEnabled(false);
        WifiManagerActivity main = start();
        View none = main.findViewById(R.id.none_wifi);
        assertEquals(View.VISIBLE, none.getVisibility());
        none.findViewById(R.id.open_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.GONE, none.getVisibility());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在加载…", text(main.findViewById(R.id.load_inside), R.id.loading_text));
    }

    @Test
    public void emptyScanShowsErrorWithRefreshAndSettings() {
        StartApp.reportWifi(app);
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        WifiManagerActivity main = start();
        scanDone();
        View load = main.findViewById(R.id.load_inside);
        assertEquals(View.VISIBLE, load.getVisibility());
        assertEquals("网络出错了", text(load, R.id.loading_text));

        load.findViewById(R.id.refresh).performClick();
        assertEquals("正在加载…", text(load, R.id.loading_text));
        shadowOf(wifi).setStartScanSucceeds(false);
        load.findViewById(R.id.refresh).performClick();
        assertEquals("网络出错了", text(load, R.id.loading_text));

        load.findViewById(R.id.open_network).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void wifiListDedupesSortsAndReadsSecurity() {
        StartApp.reportWifi(app);
        shadowOf(wifi).setScanResults(Arrays.asList(
                StartApp.scan("Cafe", "[ESS]", -85),
                StartApp.scan("Office", "[WPA2-PSK-CCMP][ESS]", -70),
                StartApp.scan("Home", "[WPA2-PSK-CCMP][ESS]", -60),
                StartApp.scan("Lab", "[WEP][ESS]", -65),
                StartApp.scan("Office", "[WPA2-PSK-CCMP][ESS]", -40),
                StartApp.scan("Corp", "[WPA2-EAP-CCMP][ESS]", -75),
                StartApp.scan("Wpa3", "[RSN-SAE-CCMP][ESS]", -80),
                StartApp.scan("", "[ESS]", -30)));
        // ssid, security code, c if connected, s if saved
        StringBuilder b = new StringBuilder();
        for (WifiInfo w : WifiController.getInstance(app).getWifiList()) {
            b.append(w.ssid).append(w.security).append(w.connected ? "c" : "").append(w.saved ? "s " : " ");
        }
        assertEquals("Home4c Office4s Lab1 Corp8 Wpa34 Cafe2 ", b.toString());
    }
}
