/*
 * Runs the download status as a foreground service: onCreate promotes it with a placeholder
 * notification titled with the app label, and each later start command carries an action that
 * selects how the shared notification is rebuilt. Progress commands take a timed wake lock and
 * build a progress bar and three detail lines from intent extras and the text templates held by
 * ForegroundNotification. Completion or failure posts a final auto-cancelling notice, detaches it
 * from the service, stops the service and releases the wake lock. Every post reuses the foreground
 * notification id, so each one replaces the last.
 */
package com.wellevia.component.notification.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.wellevia.component.download.status.FormatUtil;
import com.wellevia.component.notification.logging.NotificationLog;

import java.util.Locale;

public class DownloadStatusService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationLog.debug("--DownloadStatusService-- DownloadStatusService: onCreate()");
        try {
            ForegroundNotification.createChannel();
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
            String label = (String) pm.getApplicationLabel(ai);
            // The id matches the one ForegroundNotification.postNotification uses, so later
            // progress and result posts replace this placeholder instead of adding a second entry.
            // Any exception here, from the channel step or the label lookup, is only logged and
            // the service keeps running.
            startForeground(109876487, ForegroundNotification.createBuilder().setContentTitle(label).setContentText(label).build());
        } catch (Exception e) {
            NotificationLog.error("--DownloadStatusService--onCreate error:" + e.getMessage());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; the placeholder is removed and the service stops then.
        if (intent == null) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf(startId);
            return START_STICKY;
        }
        NotificationLog.error("--DownloadStatusService--" + intent.toString());
        try {
            String action = intent.getAction();
            // A null action makes this switch throw, which the catch below logs; the start action
            // and unknown actions change nothing.
            switch (action) {
                case "action.start.download":
                    // no-op
                    break;
                case "action.update.progress":
                    updateProgress(intent);
                    break;
                case "action.complete.download":
                    showCompleteNotification();
                    break;
                case "action.failed.download":
                    showFailedNotification();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            NotificationLog.error("--DownloadStatusService--onStartCommand error:" + e.getMessage());
        }

        // The sticky return lets the system recreate the service after it is killed.
        return START_STICKY;
    }

    private void updateProgress(Intent intent) {
        ForegroundNotification.acquireWakeLock();
        long total = intent.getLongExtra("total", 0);
        double currentProgress = intent.getDoubleExtra("current.progress", 0);
        long speed = intent.getLongExtra("speed", 0);
        String formatSpeed = FormatUtil.formatFileSize(speed);
        // Bytes left are divided by speed: total 1000, progress 0.4 and speed 100 give 600 / 100 =
        // 6, truncated to a long before formatDuration.
        long remainingTime = (long) ((total * (1 - currentProgress)) / speed);
        String time = FormatUtil.formatDuration(remainingTime);

        long currentDownloadSize = (long) (total * currentProgress);
        String currentStr = FormatUtil.formatFileSize(currentDownloadSize);
        String totalStr = FormatUtil.formatFileSize(total);


        Notification.Builder builder = ForegroundNotification.createBuilder();
        builder.setContentTitle(ForegroundNotification.getConfig().getProgressText().getTitle());
        String percentage = ForegroundNotification.getConfig().getProgressText().getPercentage();
        // Rounds to two decimals, then parses back to double so trailing zeros drop: 0.4567
        // becomes "45.67%" and 0.5 becomes "50.0%". A null config or progress text throws here,
        // and onStartCommand's catch logs it.
        percentage = percentage.replace("${percentage}", Double.parseDouble(String.format(Locale.ROOT, "%.2f", (currentProgress * 100))) + "%");

        builder.setContentText(percentage);

        // The cast truncates, so 0.999 shows 99 on the 0 to 100 bar.
        int process = (int) (currentProgress * 100);
        builder.setProgress(100, process, false);
        String detail = ForegroundNotification.getConfig().getProgressText().getDetail();
        // Splits just after each closing brace, so "${current/total} ${speed} ${time}" yields
        // three pieces with one placeholder each. The template must give at least three pieces in
        // this order, or the indexing below throws and nothing is posted.
        String[] infoArray = detail.split("(?<=\\})");
        String currentTotal = infoArray[0].replace("${current/total}", currentStr + "/" + totalStr);
        String speedString = infoArray[1].replace("${speed}", formatSpeed + "/s");
        String formatTime = infoArray[2].replace("${time}", time);
        builder.setStyle(new Notification.InboxStyle().addLine(currentTotal).addLine(speedString).addLine(formatTime));
        // Repeated progress posts update silently instead of alerting each time.
        builder.setOnlyAlertOnce(true);
        // Before Android O priority is set per notification; on O and later the channel importance
        // governs instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        ForegroundNotification.postNotification(builder.build());
    }

    private void showFailedNotification() {
        Notification.Builder builder = ForegroundNotification.createBuilder();
        builder.setContentTitle(ForegroundNotification.getConfig().getFailText().getTitle());
        builder.setContentText(ForegroundNotification.getConfig().getFailText().getContent());
        // Unlike progress updates, the final notice may alert again.
        builder.setOnlyAlertOnce(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setAutoCancel(true);
        ForegroundNotification.postNotification(builder.build());
        stopForegroundService();
        ForegroundNotification.releaseWakeLock();
    }

    private void showCompleteNotification() {
        Notification.Builder builder = ForegroundNotification.createBuilder();
        builder.setContentTitle(ForegroundNotification.getConfig().getCompleteText().getTitle());
        builder.setContentText(ForegroundNotification.getConfig().getCompleteText().getContent());
        builder.setOnlyAlertOnce(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        builder.setAutoCancel(true);
        ForegroundNotification.postNotification(builder.build());
        stopForegroundService();
        ForegroundNotification.releaseWakeLock();
    }

    /**
     * STOP_FOREGROUND_DETACH ends foreground state but leaves the last posted notice on screen,
     * and the argument-less stopSelf stops the service regardless of start id.
     */
    private void stopForegroundService() {
        stopForeground(STOP_FOREGROUND_DETACH);
        stopSelf();
    }
}
