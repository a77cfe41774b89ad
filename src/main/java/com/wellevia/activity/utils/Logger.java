/*
 * Thin wrappers over android.util.Log at the debug, info and error levels.
 */
package com.wellevia.activity.utils;

import android.util.Log;

/**
 * The activity SDK's logger: every line goes out under one tag.
 */
public class Logger {
    private static final String TAG = "ActivitySDK";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
