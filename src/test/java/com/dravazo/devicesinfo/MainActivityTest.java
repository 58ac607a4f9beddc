/*
 * Starts the device info MainActivity and polls until a toast appears, then checks that the toast
 * names Build.MODEL and Build.DISPLAY and ends with "---" and 32 lowercase hex digits.
 */
package com.dravazo.devicesinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsWhatTheDeviceReportsWithItsDeviceCode() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Up to 100 rounds of 20 ms, idling the main looper each round, since the toast may be
        // posted from another thread.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = ShadowToast.getTextOfLatestToast();
        assertTrue(shown, shown.contains("model: " + Build.MODEL));
        assertTrue(shown, shown.contains("softwareVersion : " + Build.DISPLAY));
        assertTrue(shown, shown.matches("(?s).*---[0-9a-f]{32}$"));
    }
}
