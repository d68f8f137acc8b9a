/*
 * Shows nearby WiFi networks, four tool shortcuts and a news fragment on one screen. onCreate
 * wires the views and adds the news fragment on first creation. It then registers a receiver for
 * scan results and WiFi state, and either scans or shows the no-WiFi view. Scan results rebuild
 * the list and record the connected network's name, which the share shortcut later reads. The
 * receiver is unregistered in onDestroy, matching its registration in onCreate.
 */
package com.vellatia.wifipoint.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import vellatia.AdDialogs;
import vellatia.BaseActivity;
import vellatia.ToutiaoFragment;
import vellatia.WifiController;
import vellatia.WifiInfo;

import com.vellatia.wifipoint.R;
import com.vellatia.wifipoint.view.LoadInsideView;
import com.vellatia.wifipoint.view.NoneWifiView;
import com.vellatia.wifipoint.view.WifiItemView;

import java.util.List;

/**
 * Main screen: the scanned WiFi list, the tool entries and the news feed below.
 */
public class WifiManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained through getInstance in onCreate; every scan, list and password lookup goes through
     * it.
     */
    private WifiController wifiController;
    private NoneWifiView noneWifiView;
    private LoadInsideView loadInsideView;
    private LinearLayout wifiListLayout;
    /**
     * Name of the connected network from the last list bind, or null when none was connected or
     * the list was empty; read by the share shortcut.
     */
    private String connectedSsid;

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each scan result replaces the whole list with the controller's current networks.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                bindWifiList(wifiController.getWifiList());
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
                    && !isInitialStickyBroadcast()
                    && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                    == WifiManager.WIFI_STATE_ENABLED) {
                // Only a change to enabled that happens while registered counts. The sticky
                // broadcast delivered at registration is skipped because onCreate already scans or
                // shows the no-WiFi view for the current state.
                noneWifiView.setVisibility(View.GONE);
                startScan();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_manager);
        setToolbar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.app_name);

        wifiController = WifiController.getInstance(this);
        noneWifiView = findViewById(R.id.none_wifi);
        loadInsideView = findViewById(R.id.load_inside);
        wifiListLayout = findViewById(R.id.wifi_list);
        loadInsideView.setRefreshListener(new LoadInsideView.RefreshListener() {
            @Override
            public void onRefresh() {
                startScan();
            }
        });
        findViewById(R.id.pref_speed).setOnClickListener(this);
        findViewById(R.id.pref_anti).setOnClickListener(this);
        findViewById(R.id.pref_share).setOnClickListener(this);
        findViewById(R.id.pref_password).setOnClickListener(this);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.news_container, new ToutiaoFragment())
                    .commit();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered before the first scan so its results are not missed.
        registerReceiver(wifiReceiver, filter);

        if (wifiController.isWifiEnabled()) {
            startScan();
        } else {
            noneWifiView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    private void startScan() {
        // The loading state appears only when no list is shown yet, so a refresh keeps the old
        // list visible until new results arrive.
        if (wifiListLayout.getChildCount() == 0) {
            loadInsideView.showLoading();
        }
        // A false return means the controller could not start the scan, and the error state is
        // shown.
        if (!wifiController.startScan()) {
            loadInsideView.showError();
        }
    }

    private void bindWifiList(List<WifiInfo> list) {
        // Views and connectedSsid are rebuilt from scratch on every bind, so entries from an
        // earlier scan do not survive a rescan.
        wifiListLayout.removeAllViews();
        connectedSsid = null;
        // An empty result shows the error state and leaves connectedSsid null.
        if (list.isEmpty()) {
            loadInsideView.showError();
            return;
        }
        loadInsideView.setVisibility(View.GONE);
        for (WifiInfo wifi : list) {
            WifiItemView item = new WifiItemView(this);
            item.setShowPassword(true);
            // Only the connected entry gets connect mode and opens the speed test on tap; if
            // several are marked connected, the last one's name is kept.
            if (wifi.connected) {
                connectedSsid = wifi.ssid;
                item.setConnectMode(true);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WifiManagerActivity.this, WiFiSpeedActivity.class));
                    }
                });
            }
            item.bindWifi(wifi);
            wifiListLayout.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pref_speed) {
            startActivity(new Intent(this, WiFiSpeedActivity.class));
        } else if (id == R.id.pref_anti) {
            startActivity(new Intent(this, WiFiAntiActivity.class));
        } else if (id == R.id.pref_share) {
            // Sharing needs a connected network from the last scan; otherwise a short message is
            // shown.
            if (connectedSsid == null) {
                Toast.makeText(this, R.string.main_not_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ShareWifiActivity.class);
            intent.putExtra("name", connectedSsid);
            // The controller looks up the password for the connected name at the moment of the
            // tap.
            intent.putExtra("pwd", wifiController.getPassword(connectedSsid));
            startActivity(intent);
        } else if (id == R.id.pref_password) {
            AdDialogs.showRootAd(this);
        }
    }
}
