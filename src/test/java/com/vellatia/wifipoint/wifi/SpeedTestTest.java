/*
 * Robolectric tests for the Wi-Fi speed screen and the speed helpers behind it. The setUp method
 * points the "su" config at a test URL served by LocalServer and sets a "speedad" list. The
 * activity tests click the start button and then advance the main looper in step with real sleeps,
 * so the download thread can make progress. They check the button states, the speed text and the
 * ad shown after a full run. The remaining tests call WifiSpeedFragmet.formatSpeed and
 * SpeedMeasure.upload directly, with no activity.
 */
package com.vellatia.wifipoint.wifi;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatia.wifipoint.R;
import com.vellatia.wifipoint.StartApp;
import com.vellatia.wifipoint.wifi.fragment.WifiSpeedFragmet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import localserver.LocalServer;
import vellatia.AdSdk;
import vellatia.SpeedMeasure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdSdk.setLocalAdSwitch(true);
        // "su" is the download URL the speed test reads, and the "speedad" entry is the ad
        // expected once a full measurement ends.
        app.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit()
                .putString("su", "http://api.example:9999/speedtest.bin")
                .putString("speedad", "[{\"pkg\":\"com.example.speed\",\"name\":\"测速\","
                        + "\"download\":\"http://api.example:9999/app.apk\",\"msg\":\"换个更快的\"}]").commit();
    }

    private Activity open() {
        return Robolectric.buildActivity(WiFiSpeedActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // 500 ms ticks on the main looper while the download thread runs
    private static void run(int ms) throws InterruptedException {
        // Virtual time advances in whole 500 ms steps, so run(2500) moves the looper 2500 ms and
        // run(1000) moves it 1000 ms; the 40 ms real sleep per step lets the background download
        // deliver bytes between ticks.
        for (int t = 0; t < ms; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
    }

    @Test
    public void measuresForTenSecondsThenShowsSpeedHintAndAd() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            // Reporting Wi-Fi before open is what hides the no_wifi view and allows a measurement
            // to start.
            StartApp.reportWifi(app);
            Activity a = open();
            assertEquals(View.GONE, a.findViewById(R.id.no_wifi).getVisibility());
            Button ok = (Button) a.findViewById(R.id.ok_btn);
            ok.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("取消", ok.getText().toString());
            // Right after starting, the button reads "取消" but stays disabled; it is expected to be
            // enabled after 2 s of looper time.
            assertFalse(ok.isEnabled());
            run(2000);
            assertTrue(ok.isEnabled());
            assertNull(ShadowDialog.getLatestDialog());
            // Together with the first 2000 ms this makes the 10 s run, after which the button text
            // resets to "开始测速".
            run(8000);

            assertEquals("开始测速", ok.getText().toString());
            assertNotEquals("0", text(a, R.id.tv_small_speed));
            assertTrue(text(a, R.id.tv_small_speed_unit).matches("[MK]B/S"));
            String desc = text(a, R.id.speed_desc);
            // The description must be one of the wifimgr_speed_hint strings, followed by "，相当于"
            // and a bandwidth such as "11.4M"; the part before the last "，相当于" is looked up in the
            // array.
            assertTrue(desc, desc.matches(".+，相当于[0-9.]+[MK]带宽") && Arrays.asList(app.getResources()
                    .getStringArray(R.array.wifimgr_speed_hint)).contains(desc.substring(0, desc.lastIndexOf("，相当于"))));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("换个更快的", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void secondPressStopsEarly() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            StartApp.reportWifi(app);
            Activity a = open();
            Button ok = (Button) a.findViewById(R.id.ok_btn);
            ok.performClick();
            // Stops partway through the run, after 2.5 s of looper time.
            run(2500);
            ok.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("开始测速", ok.getText().toString());
            assertEquals(View.GONE, a.findViewById(R.id.speed_time).getVisibility());
            String speed = text(a, R.id.tv_small_speed);
            assertNotEquals("0", speed);
            run(1000);
            // Another second of ticking must not change the shown speed, which proves the
            // measurement really stopped.
            assertEquals(speed, text(a, R.id.tv_small_speed));
        } finally {
            server.stop();
        }
    }

    @Test
    public void deadUrlShowsFailure() throws Exception {
        app.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit()
                .putString("su", "http://api.example:9999/none").commit();
        StartApp.reportWifi(app);
        Activity a = open();
        a.findViewById(R.id.ok_btn).performClick();
        // Polls at most 100 times (about 10 s of looper time) until the description is filled in
        // by the failure handling.
        for (int i = 0; i < 100 && text(a, R.id.speed_desc).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(app.getString(R.string.wifi_speed_failed_line1), text(a, R.id.speed_desc));
        assertEquals("0", text(a, R.id.tv_small_speed));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void notConnectedShowsNoWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the Wi-Fi network as disconnected in the shadow ConnectivityManager; no reportWifi
        // call is made here.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertEquals(View.VISIBLE, open().findViewById(R.id.no_wifi).getVisibility());
    }

    @Test
    public void formatSpeedRules() {
        // In bytes per second: 1,500,000 / 1,048,576 ≈ 1.43 gives "1.4" MB/S; 999 × 1024 stays
        // under 1 MB and gives "999" KB/S.
        assertPair("1.4", "MB/S", WifiSpeedFragmet.formatSpeed(1500000, false));
        assertPair("999", "KB/S", WifiSpeedFragmet.formatSpeed(1024 * 999, false));
        assertPair("10", "KB/S", WifiSpeedFragmet.formatSpeed(10 * 1024, false));
        // Exactly 10 KB prints "10" with no decimals, while 10,239 bytes (≈ 9.999 KB) keeps one
        // decimal and rounds to "10.0".
        assertPair("10.0", "KB/S", WifiSpeedFragmet.formatSpeed(10 * 1024 - 1, false));
        // 103 / 1024 ≈ 0.1006 gives "0.1", but 102 / 1024 ≈ 0.0996 gives "0", so values under that
        // edge are shown as zero.
        assertPair("0.1", "KB/S", WifiSpeedFragmet.formatSpeed(103, false));
        assertPair("0", "KB/S", WifiSpeedFragmet.formatSpeed(102, false));
        // With true the value is a bandwidth in bits: 1,500,000 × 8 / 1,048,576 ≈ 11.44 gives
        // "11.4M", and 200 × 8 / 1024 ≈ 1.56 gives "1.6K".
        assertPair("11.4", "M", WifiSpeedFragmet.formatSpeed(1500000, true));
        assertPair("1.6", "K", WifiSpeedFragmet.formatSpeed(200, true));
    }

    private static void assertPair(String value, String unit, Pair<String, String> p) {
        // Compares the value and unit joined together, so a failure message shows both at once.
        assertEquals(value + unit, p.first + p.second);
    }

    @Test
    public void uploadCountsDataNotHandshakeAndStops() throws Exception {
        // Port 0 lets the system choose a free port, which the upload then targets through
        // getLocalPort.
        final ServerSocket ss = new ServerSocket(0);
        final AtomicLong received = new AtomicLong();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Accepts one connection and counts every byte the upload writes until the
                    // socket closes.
                    InputStream in = ss.accept().getInputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        received.addAndGet(n);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        reader.start();
        final SpeedMeasure m = new SpeedMeasure(null);
        final SpeedMeasure.SpeedStats stats = m.getDownloadStats();
        Thread up = new Thread(new Runnable() {
            @Override
            public void run() {
                m.upload("127.0.0.1", ss.getLocalPort(), stats);
            }
        });
        up.start();
        // Waits up to 250 × 20 ms = 5 s for the upload to count its first bytes before stopping
        // it.
        for (int i = 0; i < 250 && stats.bytes == 0; i++) {
            Thread.sleep(20);
        }
        m.stop();
        up.join(5000);
        reader.join(5000);
        ss.close();
        assertFalse(up.isAlive());
        assertTrue(stats.bytes > 0);
        // The counted bytes are whole 1024-byte chunks.
        assertEquals(0, stats.bytes % 1024);
        // The server received at least 19 bytes more than were counted, so bytes sent before the
        // data are left out of stats.bytes.
        assertTrue(received.get() >= stats.bytes + 19);

        // Opening and then closing a socket gives a local port with no listener, so the connection
        // attempt is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        final Exception[] error = new Exception[1];
        new SpeedMeasure(new SpeedMeasure.ErrorListener() {
            @Override
            public void onError(Exception e) {
                error[0] = e;
            }
        }).upload("127.0.0.1", port, stats);
        // The connect failure reaches the ErrorListener instead of being thrown, since upload is
        // called inline here.
        assertTrue(error[0] instanceof java.net.ConnectException);
    }
}
