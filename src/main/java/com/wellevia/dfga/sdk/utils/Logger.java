/*
 * Debug-gated wrappers over android.util.Log under one tag. The flag is volatile, so setDebug on
 * one thread takes effect for log calls on any other, such as HttpSender's worker.
 */
package com.wellevia.dfga.sdk.utils;

import android.util.Log;

/**
 * The SDK's log; writes only while debug is on.
 */
public class Logger {
    private static final String TAG = "Dfga";
    private static volatile boolean debug;

    public static boolean isDebugMode() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
