/*
 * Renders one Wi-Fi network row: signal strength or a connected check, a lock icon, the SSID and a
 * status line. bindWifi does all the rendering and reads connectMode and showPassword, so those
 * setters must be called before it. Each bind resets the summary and lock icon first, so rebinding
 * the same view to another network carries nothing over.
 */
package com.vellatia.wifipoint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import vellatia.AdSdk;
import vellatia.SignalUtils;
import vellatia.WifiController;
import vellatia.WifiInfo;

import com.vellatia.wifipoint.R;

public class WifiItemView extends FrameLayout {

    private LayoutInflater inflater;
    private Context context;
    private ImageView lockIcon;
    private ImageView rssiIcon;
    private TextView nameView;
    private TextView summaryView;
    /**
     * Indexed by SignalUtils.getLevel(rssi, 4), so that index must stay in 0..3.
     */
    private int[] rssiIcons = {
            R.mipmap.ic_small_wifi_rssi_1,
            R.mipmap.ic_small_wifi_rssi_2,
            R.mipmap.ic_small_wifi_rssi_3,
            R.mipmap.ic_small_wifi_rssi_4
    };

    private WifiInfo wifiInfo;
    private boolean connectMode = false;
    private WifiController wifiController;
    private boolean showPassword;

    public WifiItemView(Context context) {
        super(context);
        init(context);
    }

    public WifiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wifi_item, this);
        rssiIcon = findViewById(R.id.rssi_icon);
        nameView = findViewById(R.id.name);
        summaryView = findViewById(R.id.summary);
        lockIcon = findViewById(R.id.lock);

        wifiController = WifiController.getInstance(this.context);
    }

    public void setConnectMode(boolean connectMode) {
        this.connectMode = connectMode;
    }

    public void bindWifi(WifiInfo wifi) {
        wifiInfo = wifi;
        // The check icon replaces the signal bars only for the connected network in connect mode.
        // In any other case the bars are shown, even for the connected network.
        if (wifiInfo.connected && connectMode) {
            rssiIcon.setImageResource(R.mipmap.ic_yes_blue);
        } else {
            rssiIcon.setImageResource(rssiIcons[SignalUtils.getLevel(wifiInfo.rssi, 4)]);
        }
        if (wifiInfo.security != 2) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        nameView.setText(wifiInfo.ssid);
        // These resets come before the branches below, which set only what they need.
        summaryView.setVisibility(View.GONE);
        summaryView.setTextColor(getResources().getColor(R.color.secondary_text));
        lockIcon.setImageResource(R.mipmap.ic_password_needed);

        // A connected network in connect mode gets status text and the no-password lock icon. The
        // literal text is used when AdSdk is disabled.
        if (wifiInfo.connected && connectMode) { // 已连接
            if (AdSdk.isEnabled()) {
                summaryView.setText(R.string.connected);
            } else {
                summaryView.setText("已连接当前WiFi，点击测速");
            }
            summaryView.setVisibility(View.VISIBLE);
            lockIcon.setImageResource(R.mipmap.ic_password_noneed);
        } else if (wifiInfo.saved && wifiInfo.security != 8) { // 已保存
            String password = null;
            if (showPassword) {
                password = wifiController.getPassword(wifiInfo.ssid);
            }
            if (TextUtils.isEmpty(password)) {
                if (AdSdk.isEnabled()) {
                    summaryView.setText(R.string.connected_history);
                } else {
                    summaryView.setText("已保存，可连接");
                }
                lockIcon.setImageResource(R.mipmap.ic_password_noneed);
            } else {
                summaryView.setText(password);
            }
            summaryView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Read only inside bindWifi, so a change takes effect on the next bind.
     */
    public void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
    }

}
