/*
 * Dims or restores the app window's brightness as a singleton module without changing the system
 * setting. BrightnessSetValue clamps the value and sets the window brightness on the UI thread.
 * BrightnessRecover sets it back to -1 so the window follows the system. m_bIsDark remembers that
 * a dim is active, so that when the window regains focus, resume can lower the window further if
 * the system brightness fell below it meanwhile. Unless forced, the window is never set brighter
 * than the current system brightness.
 */
package com.brimemex.lingxiao.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;

import java.math.BigDecimal;
import java.util.Map;

public class BrightManager extends SdkModuleBase {
    private static BrightManager instance;

    private Activity m_Activity;
    /**
     * True from any BrightnessSetValue call until BrightnessRecover. Only while it is true does
     * resume readjust brightness.
     */
    private boolean m_bIsDark;

    public static BrightManager GetInstance() {
        if (null == instance) {
            instance = new BrightManager();
        }

        return instance;
    }

    /**
     * 初始化
     *
     * @param s 模块名
     */
    @Override
    public void init(String s, MainActivity mainActivity) {
        super.init(s, mainActivity);

        /**
         * 初始化
         */
        this.Init(mainActivity);
    }

    void Init(Activity activity) {
        this.m_Activity = activity;
        this.m_bIsDark = false;
    }

    public void BrightnessSetValue(Map<String, Object> data) {
        // "brightValue" must arrive as a BigDecimal and "isForce" as a Boolean, or the casts
        // throw.
        float brightness = ((BigDecimal)data.get("brightValue")).floatValue();
        boolean isForce = (boolean)data.get("isForce");
        BrightnessSetValue(brightness, isForce);
    }

    public void BrightnessSetValue(float brightness, boolean isForce) {
        // Window attributes are changed on the UI thread, so this method can be called from any
        // thread.
        m_Activity.runOnUiThread(() -> {
            float _brightness = brightness;
            m_bIsDark = true;
            // Clamps to the window's 0 to 1 range, e.g. 1.3 becomes 1 and -0.2 becomes 0.
            if (_brightness < 0) {
                _brightness = 0;
            } else if (_brightness > 1) {
                _brightness = 1;
            }
            setBrightness(m_Activity, _brightness, isForce);
        });
    }

    public void BrightnessRecover() {
        m_Activity.runOnUiThread(() -> {
            m_bIsDark = false;
            // -1 means the window follows the system. With forceDim false the system cap cannot
            // apply, because no system value that is 0 or more is below -1.
            setBrightness(m_Activity, -1, false);
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Regaining focus is when the system brightness may have been changed elsewhere, so it
            // is checked again then.
            m_Activity.runOnUiThread(this::resume);
        }
    }

    public void resume() {
        if (m_bIsDark) {
            // Example: the window is at 0.6 and the user set the system to 77 (about 0.30). The
            // condition holds, so the window goes to 0.30.
            float brightness = getSystemBrightness(m_Activity);
            float brightness_1 = getAppBrightness(m_Activity);
            // If the user lowered the system brightness below the app's dimmed value while away,
            // it lowers the window to match; a brighter or unreadable system value leaves the window unchanged.
            if (brightness >= 0 && brightness < brightness_1) {
                BrightnessSetValue(brightness, false);
            }
        }
    }

    private static float getSystemBrightness(Activity activity) {
        if (activity == null) {
            return 0;
        }

        // 获取系统亮度
        ContentResolver contentResolver = activity.getContentResolver();
        int systemBrightness = -1;
        try {
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The setting is usually 0..255, so 128 gives about 0.5; when the setting is missing this
        // is below 0, which callers take as unknown.
        return (float)systemBrightness / 255f;
    }

    private static float getAppBrightness(Activity activity) {
        if (activity == null) {
            return 0;
        }

        // 获取应用窗体亮度
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * 设置当前窗口亮度值 0~1，并使之生效
     * -1----跟随系统亮度
     * 非强制时不超过系统亮度
     */
    private static void setBrightness(Activity activity, float brightness, boolean forceDim) {
        if (activity == null) {
            return;
        }

        float newBrightness = brightness;

        // When not forced, the system value is a ceiling. A request of 0.8 with a system setting
        // of 128 gives about 0.50. An unreadable setting (below 0) leaves the request as it is.
        if (!forceDim) {
            float systemBrightness = getSystemBrightness(activity);
            if (systemBrightness < newBrightness && systemBrightness >= 0) {
                newBrightness = systemBrightness;
            }
        }

        // Assigning screenBrightness only on the copied attributes has no effect until
        // setAttributes applies them to the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = newBrightness;
        activity.getWindow().setAttributes(lp);
    }
}
