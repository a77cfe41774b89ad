/*
 * Static logcat wrappers gated by the public DEBUG flag. The one-argument d uses the class's
 * default TAG; the others take the caller's tag.
 */
package com.wellevia.show.sdk.utils;

import android.util.Log;

/**
 * The SDK's logger: writes to logcat only while DEBUG is on (ShowHelper.setDebugMode).
 */
public class LogUtil {
    public static boolean DEBUG = false;
    private static final String TAG = "173";

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
