/*
 * Turns download state changes and progress reports into intents for DownloadStatusService, which
 * is started as a foreground service on API 26+. Three static values gate every action in
 * canNotify: the enable flag from enableLocalNotification, the state last stored by
 * setDownloadStates, and whether a progress notice went out. A progress report passes only if the
 * stored state is DOWNLOADING, so setDownloadStates must come first. Failure and completion are
 * sent as soon as their state is stored. Each intent is built and the service started on the main
 * thread through mainHandler.
 */
package com.wellevia.component.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.component.download.status.ContextHolder;
import com.wellevia.component.notification.core.DownloadStatusService;
import com.wellevia.component.notification.core.ForegroundNotification;
import com.wellevia.component.notification.core.NormalNotification;
import com.wellevia.component.notification.logging.NotificationLog;
import com.wellevia.component.notification.permission.ForegroundChecker;
import com.wellevia.component.notification.permission.NotificationPrefs;
import com.wellevia.component.notification.state.DownloadState;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class LocaleNotification {


    /**
     * Stays null until setDownloadStates runs while enabled. canNotify drops any action whose
     * state differs from this one.
     */
    private static DownloadState downloadStates;

    /**
     * Off until enableLocalNotification turns it on. While off, setDownloadStates ignores its
     * input.
     */
    private static final AtomicBoolean localeNotificationEnabled = new AtomicBoolean(false);

    /**
     * True from the first progress action until the final one, so that the final notice replaces
     * the progress notice even when the app has come back to the foreground.
     */
    private static boolean progressShown;

    /**
     * Posting here means the service is always started on the main thread, whatever thread the
     * caller is on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    private static boolean isLocaleNotificationEnabled() {
        boolean isEnableLocaleNotification = localeNotificationEnabled.get();
        NotificationLog.debug("DownloadStatusHelper---isEnableLocaleNotification:" + isEnableLocaleNotification);
        return isEnableLocaleNotification;
    }

    /**
     * The locals only feed the log line, and the return reads the values again. For example, in
     * the foreground with COMPLETE_DOWNLOAD stored and progressShown true, completion passes. In
     * the same case with no progress shown, it is dropped.
     */
    private static boolean canNotify(DownloadState downloadStateInput) {
        boolean enableLocaleNotification = localeNotificationEnabled.get();
        boolean isRunningInBackGround = !ForegroundChecker.getInstance().isAppInForeground(ContextHolder.getContext());
        boolean hasNotificationTextInfo = ForegroundNotification.getConfig() != null;
        boolean isDownloadStateSame = downloadStates == downloadStateInput;
        NotificationLog.debug("DownloadStatusHelper---isShouldNotify  isEnableLocaleNotification:" + enableLocaleNotification +
                " isRunningInBackGround:" + isRunningInBackGround + " mNotificationTextInfo not null:" + hasNotificationTextInfo +
                " DownloadStates is same:" + isDownloadStateSame);
        // Posts only while the app is in the background, or for failure and completion after a
        // progress notice; a text config must exist, and the action must match the current state.
        return localeNotificationEnabled.get() && ForegroundNotification.getConfig() != null
                && (isRunningInBackGround || (downloadStateInput != DownloadState.DOWNLOADING && progressShown))
                && downloadStates == downloadStateInput;
    }

    /**
     * The action string tells the service which notice to show.
     */
    private static Intent createActionIntent(Context context, String action) {
        Intent intent = new Intent(context, DownloadStatusService.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Does nothing when no current Activity exists.
     */
    private static void requestNotificationPermission() {
        Activity activity = ContextHolder.getCurrentActivity();
        if (activity == null) return;
        // The runtime notification permission is only requested when both the device and the app's
        // target are API 33 or higher.
        int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;

        NotificationLog.debug("DownloadStatusHelper---requestNotificationPermission:" + targetSdkVersion);

        // Android 13
        if (!NotificationPrefs.isRequestNotification() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            // Text is looked up by resource name in the app's own package, not through an R
            // constant.
            String secondarySettingLanguage = activity.getResources()
                    .getString(activity.getResources().getIdentifier("wellevia_component_download_permission",
                            "string", activity.getPackageName()));

            String secondaryRetryLanguage = activity.getResources()
                    .getString(activity.getResources().getIdentifier("wellevia_component_download_permission_retry",
                            "string", activity.getPackageName()));

            String secondaryCancelLanguage = activity.getResources()
                    .getString(activity.getResources().getIdentifier("wellevia_component_download_permission_denied",
                            "string", activity.getPackageName()));

            String[] secondaryPermissionLanguage = {secondarySettingLanguage, secondaryRetryLanguage, secondaryCancelLanguage};

            // The listener marks the request as made whether or not it was granted, so
            // isRequestNotification stops later requests.
            OnePermissionUtil.requestPermission(ContextHolder.getCurrentActivity(), "android.permission.POST_NOTIFICATIONS", secondaryPermissionLanguage, new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permissionName, boolean isGranted) {
                    NotificationPrefs.setRequestNotification(true);
                }
            });
        }
    }

    /**
     * On API 26+ a background app can only start a service through startForegroundService.
     */
    private static void startNotificationService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The permission request runs on every call, even when disabling. It is limited only by the
     * prefs flag.
     */
    public static void enableLocalNotification(boolean isEnable) {
        NotificationLog.debug("DownloadStatusHelper---enableLocaleNotification:" + isEnable);
        requestNotificationPermission();
        localeNotificationEnabled.set(isEnable);
    }

    public static DownloadState getDownloadStates() {
        return downloadStates;
    }

    public static void sendFailDownloadAction() {
        NotificationLog.debug("DownloadStatusHelper---sendFailDownloadAction:");

        if (!canNotify(DownloadState.FAILED_DOWNLOAD)) return;
        // Cleared before posting, so a later final notice in the foreground passes only after a
        // new progress notice.
        progressShown = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = ContextHolder.getContext();
                if (context == null) return;

                Intent intent = createActionIntent(context, "action.failed.download");
                startNotificationService(context, intent);
            }
        });
    }

    public static void sendLocalNotification(String title, String info) {
        NormalNotification.showNotification(title, info);
    }

    public static void sendStopDownloadAction() {
        NotificationLog.debug("DownloadStatusHelper---sendStopDownloadAction:");

        if (!canNotify(DownloadState.COMPLETE_DOWNLOAD)) return;
        progressShown = false;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = ContextHolder.getContext();
                if (context == null) return;

                Intent intent = createActionIntent(context, "action.complete.download");
                startNotificationService(context, intent);
            }
        });
    }

    /**
     * The arguments go to the service as extras under the keys "total", "current.progress" and
     * "speed".
     */
    public static void sendUpdateProgressAction(long total, double progress, long speed) {
        NotificationLog.debug("DownloadStatusHelper---sendUpdateProgressAction total:" + total + " progress:" + progress + " speed:" + speed);

        if (!canNotify(DownloadState.DOWNLOADING)) return;
        // Set once canNotify passes, so failure or completion can still replace this notice after
        // the app returns to the foreground.
        progressShown = true;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Context context = ContextHolder.getContext();
                if (context == null) return;

                Intent intent = createActionIntent(context, "action.update.progress");
                intent.putExtra("total", total);
                intent.putExtra("current.progress", progress);
                intent.putExtra("speed", speed);

                startNotificationService(context, intent);
            }
        });
    }

    /**
     * The int indexes DownloadState.values(), so it must be a valid ordinal, or values() throws
     * ArrayIndexOutOfBoundsException. States other than failure and completion are only stored
     * here.
     */
    public static void setDownloadStates(int downloadStateOridinal) {
        NotificationLog.debug("DownloadStatusHelper---setDownloadStates:" + downloadStateOridinal);

        if (!isLocaleNotificationEnabled()) return;

        downloadStates = DownloadState.values()[downloadStateOridinal];
        switch (downloadStates) {
            case FAILED_DOWNLOAD:
                sendFailDownloadAction();
                break;
            case COMPLETE_DOWNLOAD:
                sendStopDownloadAction();
                break;
        }
    }

    /**
     * Passed on to ForegroundNotification, and canNotify needs its config to be non-null.
     */
    public static void setNotificationTextInfo(String textInfo) {
        NotificationLog.debug("DownloadStatusHelper---setNotificationTextInfo:" + textInfo);
        ForegroundNotification.setNotificationTextInfo(textInfo);
    }
}
