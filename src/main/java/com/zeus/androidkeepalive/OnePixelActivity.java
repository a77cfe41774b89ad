/*
 * Shrinks its window to 1x1 at the top-left in onCreate, and registers itself with OnePixelManager
 * on each resume so the manager can finish it later.
 */
package com.zeus.androidkeepalive;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A transparent 1x1 activity in the top-left corner that OnePixelManager shows while the screen is
 * off.
 */
public class OnePixelActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // With gravity START|TOP, x and y of 0 place the single pixel exactly in the corner.
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    /**
     * Handed to OnePixelManager only once resumed: KeepAliveManager closes on every activity start,
     * which would otherwise finish this one at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        OnePixelManager.getInstance().setOnePixelActivity(this);
    }
}
