/*
 * Shows the wifi_speed_activity layout under a toolbar with an up arrow and a fixed title. It logs
 * an "sshow" event once per creation and pairs page start and end analytics with resume and pause.
 */
package com.vellatia.wifipoint.wifi;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import vellatia.Analytics;
import vellatia.BaseActivity;

import com.vellatia.wifipoint.R;

public class WiFiSpeedActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_speed_activity);
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("WiFi速度测试");
        Analytics.onEvent(this, "sshow");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the item is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // Page start here and page end in onPause use the same page name, so the two calls must
        // stay paired.
        Analytics.onPageStart(this, "WiFiSpeedActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "WiFiSpeedActivity");
    }
}
