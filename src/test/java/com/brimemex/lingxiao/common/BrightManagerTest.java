/*
 * Checks how BrightManager sets the window brightness against the system setting, and how it keeps
 * that value across focus changes. Requests go through SdkManager.invoke or the BrightManager
 * singleton, and the result is read from the window's layout attributes.
 */
package com.brimemex.lingxiao.common;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightManagerTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private float window() {
        // -1 in screenBrightness means the window sets no brightness of its own.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    private void systemBrightness(int value) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    @Test
    public void dimsRecoversAndReappliesTheDimOnFocus() {
        // The system value runs from 0 to 255, so 128 maps to 128/255 ≈ 0.502 on the window's 0..1
        // scale.
        systemBrightness(128);
        SdkManager.getInstance().invoke("BrightManager", "BrightnessSetValue", "{\"brightValue\":0.8,\"isForce\":false}");
        // Without isForce, the 0.8 request is held down to the system level of 0.502.
        assertEquals(128 / 255f, window(), 1e-4);
        SdkManager.getInstance().invoke("BrightManager", "BrightnessSetValue", "{\"brightValue\":0.3,\"isForce\":true}");
        assertEquals(0.3f, window(), 1e-4);

        systemBrightness(51);
        activity.onWindowFocusChanged(true);
        // On regaining focus the dim is applied again against the new system level, 51/255 = 0.2,
        // which is lower than the forced 0.3.
        assertEquals(0.2f, window(), 1e-4);

        SdkManager.getInstance().invoke("BrightManager", "BrightnessRecover", null);
        assertEquals(-1f, window(), 0);
    }

    @Test
    public void unreadableSystemBrightnessNeitherCapsNorBlacksOut() {
        // A null setting can't be read as an int, and the 0.6 request must then survive unchanged
        // rather than fall to 0.
        Settings.System.putString(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, null);
        BrightManager.GetInstance().BrightnessSetValue(0.6f, false);
        activity.onWindowFocusChanged(true);
        assertEquals(0.6f, window(), 1e-4);
    }
}
