/*
 * Logs under one fixed tag at debug or error level, writing only when OneDebugUtil reports debug
 * mode; otherwise every message is dropped.
 */
package com.wellevia.component.notification.logging;

import android.util.Log;

import com.wellevia.debugsdk.OneDebugUtil;

public class NotificationLog {

    public static void debug(String log) {
        if (isDebugEnabled()) {
            Log.d("WpNotificationLog", log);
        }
    }

    public static void error(String log) {
        if (isDebugEnabled()) {
            Log.e("WpNotificationLog", log);
        }
    }

    /**
     * 是否为 debug 模式
     */
    private static boolean isDebugEnabled() {
        return OneDebugUtil.isDebug();
    }

}
