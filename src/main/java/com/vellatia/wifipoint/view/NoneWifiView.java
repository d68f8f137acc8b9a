/*
 * Prompt shown while Wi-Fi is off. Its single button turns Wi-Fi on through WifiController and
 * then hides the prompt.
 */
package com.vellatia.wifipoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import vellatia.WifiController;

import com.vellatia.wifipoint.R;

public class NoneWifiView extends FrameLayout implements View.OnClickListener {

    private Button openWifiButton;

    public NoneWifiView(Context context) {
        super(context);
    }

    public NoneWifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.none_wifi_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        openWifiButton = findViewById(R.id.open_wifi);
        openWifiButton.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Hides itself right after asking for Wi-Fi, without waiting for the radio to come up.
        if (v == openWifiButton) {
            WifiController.getInstance(getContext()).openWifi();
            setVisibility(View.GONE);
        }
    }
}
