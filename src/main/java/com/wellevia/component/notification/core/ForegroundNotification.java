/*
 * Holds the shared static state behind the download notification: the notification manager, the
 * text templates and a partial wake lock. setNotificationTextInfo parses JSON text into the config
 * that DownloadStatusService reads. createChannel lazily fetches the manager and registers a
 * high-importance channel, and createBuilder prepares a builder with an icon and a launch action.
 * postNotification shows the result under the fixed id the service used for startForeground. The
 * wake lock is acquired on progress updates and released on completion or failure.
 */
package com.wellevia.component.notification.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.wellevia.component.download.status.ContextHolder;
import com.wellevia.component.download.status.FormatUtil;
import com.wellevia.component.notification.logging.NotificationLog;
import com.wellevia.component.notification.state.NotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ForegroundNotification {

    /**
     * Created on the first acquire and reused afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    private static PowerManager.WakeLock wakeLock;
    @SuppressLint("StaticFieldLeak")
    private static NotificationManager notificationManager;
    /**
     * Null until setNotificationTextInfo receives valid JSON, then replaced whole on each valid
     * call.
     */
    private static NotificationConfig config;

    public static Notification.Builder createBuilder() {
        Context context = ContextHolder.getContext();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "DownloadProgress");
        } else {
            builder = new Notification.Builder(context);
        }
        // Looks up a drawable by name in the app's own package; getIdentifier returns 0 when none
        // exists, which falls back to the app icon.
        int id = context.getResources().getIdentifier("game_notification_icon", "drawable", context.getPackageName());
        builder.setSmallIcon(id == 0 ? FormatUtil.getAppIcon(ContextHolder.getContext()) : id);
        Intent launchIntent = ContextHolder.getContext().getPackageManager().getLaunchIntentForPackage(ContextHolder.getContext().getPackageName());
        if (null != launchIntent) {
            launchIntent.setPackage(null);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context,
            // and FLAG_IMMUTABLE keeps the PendingIntent unmodifiable. If the package has no
            // launch activity, the notification gets no tap action.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(ContextHolder.getContext(), 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
        }
        return builder;
    }

    public static void acquireWakeLock() {
        if (wakeLock == null || !wakeLock.isHeld()) {
            // Inside the outer branch a non-null lock is never held, so this only creates the lock
            // the first time; later calls reacquire the same instance.
            if (null == wakeLock || wakeLock.isHeld()) {
                PowerManager pm = (PowerManager) ContextHolder.getContext().getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ForegroundService:WakeLock");
            }
            // 5 * 60 * 1000 = 300000 ms, after which the lock releases on its own if no result
            // arrives. While the lock is held, further calls do nothing and do not extend this
            // timeout.
            wakeLock.acquire(5 * 60 * 1000L);
        }
    }

    public static void releaseWakeLock() {
        // The guard makes a call with no prior acquire, or after the timeout expired, do nothing
        // instead of throwing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public static void postNotification(Notification notification) {
        // Lazily obtains the manager when the service's onCreate has not already done so.
        if (notificationManager == null) {
            createChannel();
        }
        notificationManager.notify(109876487, notification);
    }

    /**
     * Expects an object with progress (title, percentage, detail), complete (title, content) and
     * fail (title, content), all strings. Unparseable input returns early and keeps the previous
     * config.
     */
    public static void setNotificationTextInfo(String appInfo) {
        NotificationLog.debug("--ForegroundServiceNotification--setNotificationTextInfo:" + appInfo);
        JSONObject jsonTextInfo;
        try {
            jsonTextInfo = new JSONObject(appInfo);
        } catch (JSONException e) {
            NotificationLog.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
            return;
        }
        // From here the old config is discarded. Each section below is parsed on its own, so a
        // missing or malformed section leaves only that part null.
        config = new NotificationConfig();


        try {
            NotificationConfig.ProgressText progressText = new NotificationConfig.ProgressText();
            progressText.setTitle(jsonTextInfo.getJSONObject("progress").getString("title"));
            progressText.setPercentage(jsonTextInfo.getJSONObject("progress").getString("percentage"));
            progressText.setDetail(jsonTextInfo.getJSONObject("progress").getString("detail"));
            config.setProgressText(progressText);
        } catch (Exception e) {
            NotificationLog.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
        }

        try {
            NotificationConfig.CompleteText completeText = new NotificationConfig.CompleteText();
            completeText.setTitle(jsonTextInfo.getJSONObject("complete").getString("title"));
            completeText.setContent(jsonTextInfo.getJSONObject("complete").getString("content"));
            config.setCompleteText(completeText);
        } catch (Exception e) {
            NotificationLog.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
        }

        try {
            NotificationConfig.FailText failText = new NotificationConfig.FailText();
            failText.setTitle(jsonTextInfo.getJSONObject("fail").getString("title"));
            failText.setContent(jsonTextInfo.getJSONObject("fail").getString("content"));
            config.setFailText(failText);

        } catch (Exception e) {
            NotificationLog.debug("--ForegroundServiceNotification--setNotificationTextInfo error:" + e.getMessage());
        }
    }

    public static NotificationConfig getConfig() {
        return config;
    }

    public static void createChannel() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return;
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-registering an existing channel id is allowed, so calling this on every create or
            // post does no harm. IMPORTANCE_HIGH lets the notice appear as a heads-up.
            NotificationChannel channel = new NotificationChannel("DownloadProgress", "Game Resource Status", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
