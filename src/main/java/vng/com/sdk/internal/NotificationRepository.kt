package vng.com.sdk.internal

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import javax.inject.Inject

/**
 * Whether this app may show notifications.
 */
class NotificationRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var context: Context

    fun areNotificationsEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
