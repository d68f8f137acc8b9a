package com.vellatia.wifipoint.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellatia.wifipoint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vellatia.AdSdk;
import vellatia.WifiInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiItemViewTest {

    private final WifiItemView item = new WifiItemView(RuntimeEnvironment.getApplication());

    private static WifiInfo wifi(int rssi, int security, boolean connected, boolean saved) {
        WifiInfo w = new WifiInfo();
        w.rssi = rssi;
        w.security = security;
        w.connected = connected;
        w.saved = saved;
        return w;
    }

    private int icon(int id) {
        return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String summary() {
        TextView summary = item.findViewById(R.id.summary);
        return summary.getVisibility() == View.VISIBLE ? summary.getText().toString() : null;
    }

    @Test
    public void signalIconAndLockFollowLevelAndSecurity() {
        int[][] cases = {
                {-100, R.mipmap.ic_small_wifi_rssi_1, 4, View.VISIBLE},
                {-85, R.mipmap.ic_small_wifi_rssi_2, 1, View.VISIBLE},
                {-70, R.mipmap.ic_small_wifi_rssi_3, 8, View.VISIBLE},
                {-55, R.mipmap.ic_small_wifi_rssi_4, 2, View.GONE},
        };
        for (int[] c : cases) {
            item.bindWifi(wifi(c[0], c[2], false, false));
            assertEquals(c[1], icon(R.id.rssi_icon));
            assertEquals(c[3], item.findViewById(R.id.lock).getVisibility());
            assertEquals(null, summary());
            assertEquals(R.mipmap.ic_password_needed, icon(R.id.lock));
        }
    }

    @Test
    public void summaryForConnectedAndSavedFollowsAdSwitch() {
        item.setConnectMode(true);
        item.bindWifi(wifi(-60, 4, true, true));
        assertEquals(R.mipmap.ic_yes_blue, icon(R.id.rssi_icon));
        assertEquals("已连接，点击测速", summary());
        assertEquals(R.mipmap.ic_password_noneed, icon(R.id.lock));

        item.bindWifi(wifi(-60, 4, false, true));
        assertEquals("曾经连接过", summary());
        assertEquals(R.mipmap.ic_password_noneed, icon(R.id.lock));
        item.bindWifi(wifi(-60, 8, false, true));
        assertEquals(null, summary());
        assertEquals(R.mipmap.ic_password_needed, icon(R.id.lock));

        AdSdk.setLocalAdSwitch(false);
        item.bindWifi(wifi(-60, 4, true, true));
        assertEquals("已连接当前WiFi，点击测速", summary());
        item.bindWifi(wifi(-60, 2, false, true));
        assertEquals("已保存，可连接", summary());

        // without connect mode a connected network is shown like a saved one
        item.setConnectMode(false);
        item.bindWifi(wifi(-60, 4, true, true));
        assertEquals(R.mipmap.ic_small_wifi_rssi_3, icon(R.id.rssi_icon));
        assertEquals("已保存，可连接", summary());
    }
}
