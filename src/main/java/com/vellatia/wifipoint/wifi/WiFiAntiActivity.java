/*
 * Shows the activity_wifianti layout under a toolbar with an up arrow and a fixed title. Unlike
 * the other toolbar screens here, it logs no show event on creation, only paired page start and
 * end analytics.
 */
package com.vellatia.wifipoint.wifi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import vellatia.Analytics;
import vellatia.BaseActivity;

import com.vellatia.wifipoint.R;

public class WiFiAntiActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifianti);
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("防蹭网扫描");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the item is still passed on to the superclass
        // afterwards.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name, so the two calls must
        // stay paired.
        Analytics.onResume(this);
        Analytics.onPageStart(this, "WiFiAntiActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "WiFiAntiActivity");
    }
}
