/*
 * Tests for the screen that shares a Wi-Fi name and password, run in Robolectric. Each test opens
 * the activity with the same intent extras and checks three things: the text it shows and sends,
 * the analytics lines logged under the "Analytics" tag, and which ad dialog appears. The setUp
 * method turns the local ad switch on and zeroes the lock-ad preferences "lockad_pop" and
 * "lockad_count", so every test starts with no lock ad shown yet. The helpers open, shareAdShown
 * and logged read activity, dialog and log state for the assertions.
 */
package com.vellatia.wifipoint.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.vellatia.wifipoint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import vellatia.AdSdk;
import vellatia.PrefsHelper2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareWifiTest {
    /**
     * Text that SMS and WeChat shares must carry, with two spaces between the name and password
     * parts; the clipboard copy instead joins the same two parts with a newline.
     */
    private static final String TEXT = "WiFi名称：Home  密码：pa55word";
    private Context app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the preferences written here only
        // affect the current test.
        app = RuntimeEnvironment.getApplication();
        AdSdk.setLocalAdSwitch(true);
        // A last-pop time of 0 and a count of 0 mean no lock ad has been shown, so the pause rule
        // cannot hold back the first one.
        PrefsHelper2.putLong(app, "lockad_pop", 0L);
        PrefsHelper2.putInt(app, "lockad_count", 0);
    }

    private Activity open() {
        // Every test shares the name "Home" and password "pa55word", which is what the expected
        // strings are built from.
        Intent i = new Intent(app, ShareWifiActivity.class).putExtra("name", "Home").putExtra("pwd", "pa55word");
        return Robolectric.buildActivity(ShareWifiActivity.class, i).setup().get();
    }

    private static String shareAdShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the message of the latest dialog only while it is showing, so a dismissed dialog
        // counts as "no ad" (null).
        return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.dialog_msg)).getText().toString() : null;
    }

    @Test
    public void showsTextsAndCopiesWithShareAd() {
        Activity a = open();
        assertEquals("WiFi名称：Home", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals("密码：pa55word", ((TextView) a.findViewById(R.id.pwd)).getText().toString());
        // No "secad" config is written in this test, so opening the screen must not pop a lock ad.
        assertNull(ShadowDialog.getLatestDialog());

        a.findViewById(R.id.share_cp).performClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WiFi名称：Home\n密码：pa55word", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // Copying counts as a share, so the follow-up share ad appears right after the toast.
        assertEquals("密码已经分享了，再分享点应用给朋友吧：）", shareAdShown());
        assertTrue(logged("onEvent sharepwd 复制"));
    }

    @Test
    public void smsAndWechatSendTheTextWithoutAdWhenAdsOff() {
        // With the local ad switch off, neither share button may open a dialog; the last assertion
        // checks this after both clicks.
        AdSdk.setLocalAdSwitch(false);
        Activity a = open();
        a.findViewById(R.id.share_mm).performClick();
        // SMS sharing goes through a chooser wrapping an ACTION_SEND intent, so the text is read
        // from the wrapped intent in EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(logged("onEvent sharepwd 短信"));

        a.findViewById(R.id.share_wx).performClick();
        Intent wx = shadowOf(a).getNextStartedActivity();
        // WeChat sharing targets the package directly with ACTION_SEND and no chooser.
        assertEquals(Intent.ACTION_SEND, wx.getAction());
        assertEquals("com.tencent.mm", wx.getPackage());
        assertEquals(TEXT, wx.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(logged("onEvent sharepwd 微信"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockAdShowsOncePerGrowingPeriod() {
        // A one-entry "secad" list gives the lock ad its message "装个应用锁" and makes it eligible on
        // open.
        app.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).edit().putString("secad",
                "[{\"pkg\":\"com.example.lock\",\"name\":\"锁\",\"download\":\"http://api.example:9999/app.apk\","
                        + "\"msg\":\"装个应用锁\"}]").commit();
        long before = System.currentTimeMillis();
        open();
        assertEquals("装个应用锁", shareAdShown());
        long pop = PrefsHelper2.getLong(app, "lockad_pop", 0L);
        // The pop time is stamped with the current clock, so it must fall between the time taken
        // before open and now.
        assertTrue(pop >= before && pop <= System.currentTimeMillis());
        assertEquals(1, PrefsHelper2.getInt(app, "lockad_count", 0));

        ShadowDialog.getLatestDialog().dismiss();
        open();
        // Reopening right away shows nothing, because the pause since the stored pop time has not
        // yet passed.
        assertNull(shareAdShown());
        // one ad shown: the pause is now 12 h
        PrefsHelper2.putLong(app, "lockad_pop", System.currentTimeMillis() - 7 * 3600000L);
        open();
        assertNull(shareAdShown());
        assertEquals(1, PrefsHelper2.getInt(app, "lockad_count", 0));
    }

    private static boolean logged(String msg) {
        // Matches whole messages only; a log line with extra text around the expected one does not
        // count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }
}
