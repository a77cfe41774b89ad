/*
 * Posts download notices straight from the calling process. One notice under one id covers start
 * and end, and a progress notice goes under the next id. The manager and the progress builder are
 * static fields created together by initNotificationManager. The progress builder is shared, so
 * sendUpdateProgressAction rewrites its text and showProgressNotification posts whatever it holds.
 * Each public action calls initNotificationManager before showing anything, because the show
 * methods use notificationManager directly. Each public action also catches and prints any
 * exception instead of throwing it.
 */
package com.wellevia.component.download.status;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DownloadStatusHelper {
    private static NotificationManager notificationManager;
    private static Notification.Builder notificationBuilder;

    private static Handler mainHandler;

    private static NotificationChannel notificationChannel;

    /**
     * Posting again under an id replaces the earlier notice. Start and end share
     * ID_START_END_NOTIFICATION, so the end notice takes the start notice's place, while progress
     * keeps its own slot.
     */
    private static final int ID_PROGRESS_NOTIFICATION = 109876487;
    private static final int ID_START_END_NOTIFICATION = ID_PROGRESS_NOTIFICATION + 1;

    /**
     * Runs its body only while the manager is null. With no Context it returns early, leaving both
     * fields null, and a later call tries again.
     */
    private static void initNotificationManager() {
        if (notificationManager == null) {
            Context context = ContextHolder.getContext();
            if (context == null) return;

            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            initNotificationBuilder(context);
        }
    }

    /**
     * Called only after notificationManager has been set, since on API 26+ it creates the channel
     * through it. The progress channel has low importance.
     */
    private static void initNotificationBuilder(Context context) {

        if (notificationBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(
                        "DownloadProgress", context.getString(R.string.wellevia_component_download_status_channel_name), NotificationManager.IMPORTANCE_LOW);
                notificationBuilder = new Notification.Builder(context, "DownloadProgress");
                notificationManager.createNotificationChannel(channel);
            } else {
                notificationBuilder = new Notification.Builder(context);
            }

            // Placeholder text shown until the first progress update replaces title and text.
            notificationBuilder.setContentTitle(context.getString(R.string.wellevia_component_download_status_title))
                    .setContentText(
                            context.getString(R.string.wellevia_component_download_status_initializing));

            notificationBuilder.setSmallIcon(FormatUtil.getAppIcon(context));
        }
    }

    /**
     * Builds a fresh notice on each call, on its own channel with default importance, separate
     * from the progress channel.
     */
    private static void showStartOrEndNotification(boolean isStart) {
        Context context = ContextHolder.getContext();
        if (context == null) return;

        Notification.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel object is kept in a static field, so it is created once per process.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(
                        "DownloadStartOrStop", context.getString(R.string.wellevia_component_download_status_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new Notification.Builder(context, "DownloadStartOrStop");
        } else {
            builder = new Notification.Builder(context);
        }

        builder
                .setContentTitle(
                        isStart
                                ? context.getString(R.string.wellevia_component_download_status_start)
                                : context.getString(R.string.wellevia_component_download_status_end)
                );
        builder.setSmallIcon(FormatUtil.getAppIcon(context));
        notificationManager.notify(ID_START_END_NOTIFICATION, builder.build());
    }

    /**
     * Skips posting when the user has disabled notifications for the app.
     */
    private static void showProgressNotification() {
        Context context = ContextHolder.getContext();
        if (context == null) return;

        boolean isNotificationEnabled = NotificationPermission.isNotificationEnabled(context);
        Log.d("DownloadStatusHelper", "isNotificationEnabled " + isNotificationEnabled);

        if (!isNotificationEnabled) return;

        if (notificationManager != null && isNotificationEnabled) {
            notificationManager.notify(ID_PROGRESS_NOTIFICATION, notificationBuilder.build());
        }
    }

    /**
     * The permission check is posted to the main thread, so it runs after the notices below have
     * already been attempted.
     */
    public static void sendStartDownloadAction() {
        try {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            // Read on the calling thread and captured by the Runnable. A null Activity means no
            // permission request is made.
            Activity currentActivity = ContextHolder.getCurrentActivity();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (currentActivity != null && !NotificationPermission.isNotificationEnabled(currentActivity)) {
                        NotificationPermission.requestNotificationPermission(currentActivity);
                    }
                }
            });

            Log.d("DownloadStatusHelper", "sendStartDownloadAction:" + System.currentTimeMillis());

            initNotificationManager();
            showStartOrEndNotification(true);
            showProgressNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendStopDownloadAction() {
        try {
            Log.d("DownloadStatusHelper", "sendStopDownloadAction:" + System.currentTimeMillis());

            initNotificationManager();

            // The progress notice is removed before the end notice replaces the start notice.
            notificationManager.cancel(ID_PROGRESS_NOTIFICATION);
            showStartOrEndNotification(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * progress is the done fraction of total, and speed is in total's unit per second. For
     * example, total 104857600, progress 0.25 and speed 1048576 give 75 seconds left ("00:01:15"),
     * current "25M", total "100M" and speed "1M".
     */
    public static void sendUpdateProgressAction(
            long total, double progress, long speed) {
        try {
            Log.d("DownloadStatusHelper", "sendUpdateProgressAction:" + System.currentTimeMillis());
            Context context = ContextHolder.getContext();
            if (context == null) return;

            initNotificationManager();

            String speedText = FormatUtil.formatFileSize(speed);

            // The remaining amount divided by speed gives seconds, which formatDuration expects.
            long remainTime = (long) ((1 - progress) * total / speed);
            String remainText = FormatUtil.formatDuration(remainTime);

            String currentText = FormatUtil.formatFileSize((long) (total * progress));
            String totalText = FormatUtil.formatFileSize((total));

            // Changes the shared builder, so this text stays until the next update.
            notificationBuilder.setContentTitle(
                    context
                            .getString(
                                    R.string.wellevia_component_download_status_downloading_title,
                                    currentText + '/' + totalText
                            ));
            notificationBuilder.setContentText(
                    context
                            .getString(
                                    R.string.wellevia_component_download_status_downloading_content,
                                    speedText,
                                    remainText
                            ));

            showProgressNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
