/*
 * Stores in private shared preferences whether notification permission has been requested,
 * defaulting to false. The preferences are fetched when the class loads, so ContextHolder must
 * already hold a context by then.
 */
package com.wellevia.component.notification.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.component.download.status.ContextHolder;

public class NotificationPrefs {
    private static SharedPreferences prefs = ContextHolder.getContext().getSharedPreferences("preference_notification_info", Context.MODE_PRIVATE);

    public static void setRequestNotification(boolean value){
        prefs.edit().putBoolean("isRequestNotification",value).apply();
    }

    public static boolean isRequestNotification(){
        return prefs.getBoolean("isRequestNotification",false);
    }
}
