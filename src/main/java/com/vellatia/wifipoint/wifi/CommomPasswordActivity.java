/*
 * Shows a fixed page from the activity_common_password layout under a toolbar with an up arrow. It
 * logs a "cpshow" event once per creation and pairs page start and end analytics with resume and
 * pause.
 */
package com.vellatia.wifipoint.wifi;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import vellatia.Analytics;
import vellatia.BaseActivity;

import com.vellatia.wifipoint.R;

public class CommomPasswordActivity extends BaseActivity{
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_password);
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("常见密码");
        Analytics.onEvent(this, "cpshow");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen rather than navigating to a parent activity; the item is
        // still passed on to the superclass afterwards.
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
        Analytics.onPageStart(this, "CommomPasswordActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "CommomPasswordActivity");
    }
}
