/*
 * Builds and posts one local notification. withId picks the id, which is 0 by default, and must be
 * called before show. show makes sure the channel exists, builds the notification and posts it
 * under that id. The same id is also the PendingIntent request code, so a later push with the same
 * id replaces both the notification and its tap intent.
 */
package vng.com.sdk.internal.core.notification.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import vng.com.sdk.R
import vng.com.sdk.internal.SdkKeys

/**
 * A local push: a notification titled with the app's name that shows [content] and opens the
 * app when tapped. Notifications with the same id replace each other.
 */
class PushNotification(private val appName: String, private val content: String) {

    private var id = 0

    fun withId(id: Int): PushNotification {
        this.id = id
        return this
    }

    fun show(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        // Channels exist only from Android 8. Creating a channel that already exists does not
        // reset the importance the user chose for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.sdk_local_push_channel),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIcon(context))
            .setContentTitle(appName)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setAutoCancel(true)
        // Without a launch intent the notification is still shown but does nothing when tapped.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { launch ->
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        manager.notify(id, builder.build())
    }

    companion object {
        private const val CHANNEL_ID = SdkKeys.LOCAL_PUSH_KEY

        /**
         * The app's icon, or a system icon when the app has none.
         */
        internal fun smallIcon(context: Context): Int =
            context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info
    }
}
