/*
 * Checks the screen for a cutout with whichever platform API the running version offers, and
 * treats versions below Android 9 as having no cutout. On Android 9 the answer depends on timing,
 * because it needs the window's insets.
 */
package com.brimemex.lingxiao.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenTool {

    /**
     * A notch is a display cutout: the display's own from Android 10, the attached window's insets
     * on Android 9, none before.
     */
    public static boolean isNotch(Activity activity) {
        DisplayCutout cutout = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets is null until the decor view is attached, so an early call on
            // Android 9 reports no notch.
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        // A cutout with no bounding rectangles also counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
