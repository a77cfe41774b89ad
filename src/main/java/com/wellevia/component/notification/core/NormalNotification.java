/*
 * Shows general notifications on a separate default-importance channel under a fixed id distinct
 * from the download notification, so the two never replace each other. showNotification registers
 * the channel and manager, fills one lazily built static builder with the given title and text,
 * and posts it only when notifications are enabled for the app. Because the builder and id are
 * shared, each call overwrites the previous notice instead of adding another.
 */
package com.wellevia.component.notification.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.wellevia.component.download.status.ContextHolder;
import com.wellevia.component.download.status.FormatUtil;
import com.wellevia.component.download.status.NotificationPermission;

public class NormalNotification {
    @SuppressLint("StaticFieldLeak")
    private static NotificationManager notificationManager;
    /**
     * Public and reused across calls, so the title and text from the last call stay on it until
     * overwritten.
     */
    public static Notification.Builder builder;

    private static Notification.Builder getOrCreateBuilder() {
        if (null != builder) {
            return builder;
        }
        Context context = ContextHolder.getContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "NormalNotification");
        } else {
            builder = new Notification.Builder(context);
        }
        int id = context.getResources().getIdentifier("game_notification_icon", "drawable", context.getPackageName());
        builder.setSmallIcon(id == 0 ? FormatUtil.getAppIcon(ContextHolder.getContext()) : id);

        return builder;
    }

    private static void notifyBuilder(Notification.Builder builder) {
        // When notifications are disabled for the app, the call is silently dropped.
        if (!NotificationPermission.isNotificationEnabled(ContextHolder.getContext())) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        notificationManager.notify(109876488, builder.build());
    }

    public static void showNotification(String title, String content) {
        // Must run first, because it sets notificationManager, which notifyBuilder relies on.
        createChannel();
        Notification.Builder builder = getOrCreateBuilder();
        builder.setContentTitle(title);
        builder.setContentText(content);
        notifyBuilder(builder);
    }

    private static void createChannel() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("NormalNotification", "Game Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
