/*
 * Checks that two tool screens show their action-bar titles and close when the up (home) item is
 * clicked.
 */
package com.vellatia.wifipoint.wifi;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

    @Test
    public void titlesAndUpFinishes() {
        assertTitleAndUp(Robolectric.buildActivity(CommomPasswordActivity.class).setup().get(), "常见密码");
        assertTitleAndUp(Robolectric.buildActivity(WiFiAntiActivity.class).setup().get(), "防蹭网扫描");
    }

    private static void assertTitleAndUp(AppCompatActivity a, String title) {
        assertEquals(title, a.getSupportActionBar().getTitle().toString());
        assertFalse(a.isFinishing());
        // Clicking android.R.id.home must finish the activity, which the next assertion reads
        // through isFinishing.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
