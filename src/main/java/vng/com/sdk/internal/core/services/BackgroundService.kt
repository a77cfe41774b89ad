/*
 * A started, unbound service. onCreate and onDestroy keep a process-wide running flag. Each start
 * command first posts an ongoing notification, then either keeps running or brings the process
 * down, depending on the extra. The notification uses a low-importance channel with the app's own
 * icon and label.
 */
package vng.com.sdk.internal.core.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Process
import androidx.core.app.NotificationCompat
import vng.com.sdk.R
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.SdkKeys
import vng.com.sdk.internal.core.notification.push.PushNotification

/**
 * Foreground service that keeps the app's process alive while none of its activities is in
 * front (ActivityLifecycleTracker starts it). Started with "isKillProcess" true, after the last
 * activity is gone, it stops and ends the process; started again with false, it keeps running.
 */
class BackgroundService : Service() {

    /**
     * Whether a BackgroundService of this process is running.
     */
    object ServiceStatus {
        /**
         * Volatile, so a read from another thread sees the latest value set by the service's
         * callbacks.
         */
        @Volatile
        private var running = false

        fun isRunning(): Boolean = running

        internal fun setRunning(isRunning: Boolean) {
            running = isRunning
        }
    }

    override fun onCreate() {
        super.onCreate()
        ServiceStatus.setRunning(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Started with startForegroundService, so it must go to the foreground in any case.
        startForeground(NOTIFICATION_ID, buildNotification())
        // A missing intent or extra counts as false, so a plain start keeps the service running.
        val isKillProcess = intent?.getBooleanExtra(SdkKeys.IS_KILL_PROCESS_KEY, false) ?: false
        Logger2.logInfo(message = "BackgroundService started, isKillProcess: $isKillProcess")
        if (isKillProcess) {
            // killProcess ends the process at once, so removing the notification and stopping the
            // service must come before it.
            stopForeground(true)
            stopSelf()
            Process.killProcess(Process.myPid())
        }
        // With NOT_STICKY, the system does not restart the service after its process is killed.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        ServiceStatus.setRunning(false)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun buildNotification() = NotificationCompat.Builder(this, CHANNEL_ID)
        .also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                    NotificationChannel(
                        CHANNEL_ID,
                        getString(R.string.sdk_background_channel),
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
            }
        }
        .setSmallIcon(PushNotification.smallIcon(this))
        .setContentTitle(applicationInfo.loadLabel(packageManager))
        .setContentText(getString(R.string.sdk_background_running))
        .setOngoing(true)
        .build()

    private companion object {
        // A fixed id, so each startForeground call replaces the same notification instead of
        // adding a new one.
        const val NOTIFICATION_ID = 0x5041
        const val CHANNEL_ID = SdkKeys.BACKGROUND_CHANNEL_KEY
    }
}
