/*
 * Writes SDK log lines to the Android log under one fixed tag, but only when DLog.sDebug is true,
 * and puts the calling class's simple name and method name in front of each message. The message
 * string is passed through as is and is never formatted.
 */
package com.brimemex.android.library.debugsdk.log;

import android.util.Log;

import com.brimemex.android.library.debugsdk.open.DLog;

public class DebugLogger {

    private final static String TAG = "DebugSDK";

    /**
     * Skips stack frames until the first DebugLogger frame, then skips every DebugLogger frame
     * after it; the next frame is the caller, so a call from method bar of a.b.Foo yields
     * "[Foo][bar] ".
     */
    private static String getCallerTag() {
        int i = 0;

        while (!Thread.currentThread().getStackTrace()[i].getClassName().equals(DebugLogger.class.getName())) {
            i++;
        }

        while (Thread.currentThread().getStackTrace()[i].getClassName().equals(DebugLogger.class.getName())) {
            i++;
        }

        String className = Thread.currentThread().getStackTrace()[i].getClassName();
        return "[" + className.substring(className.lastIndexOf(".") + 1) + "]" +
               "[" + Thread.currentThread().getStackTrace()[i].getMethodName() + "] ";
    }

    public static void error(String formatString) {
        if (DLog.sDebug) {
            Log.e(TAG, getCallerTag() + formatString);
        }
    }

    public static void info(String formatString) {
        if (DLog.sDebug) {
            Log.i(TAG, getCallerTag() + formatString);
        }
    }

    public static void warn(String formatString) {
        if (DLog.sDebug) {
            Log.w(TAG, getCallerTag() + formatString);
        }
    }

    public static void debug(String formatString) {
        if (DLog.sDebug) {
            Log.d(TAG, getCallerTag() + formatString);
        }
    }
}
