/*
 * A WorkManager job that shows a local notification with the "content" input text, but only if it
 * runs near the time of day stored in "timer". The tolerance in minutes comes from the injected
 * game config and is read in init. A run outside that window cancels this id and reschedules
 * through PassScheduler under a new random id. Missing or blank content does nothing, and every
 * run reports success.
 */
package vng.com.sdk.internal.core.helper

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.Calendar
import java.util.Random
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.abs

import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.helper.extensions.format
import vng.com.sdk.internal.core.helper.extensions.formatDuration
import vng.com.sdk.internal.core.helper.extensions.getConfig
import vng.com.sdk.internal.core.helper.extensions.toDate
import vng.com.sdk.internal.core.notification.push.PushNotification

class PassWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : Worker(context, workerParameters) {
    @Inject
    lateinit var gameConfig: Result2<GameConfig>
    /**
     * The init block comes after this initializer, so the value it assigns from the config is not
     * overwritten by 0.
     */
    private var deltaMinutes = 0
    override fun doWork(): Result {
        val data = inputData
        val content = data.getString("content")
        val timer = data.getLong("timer", 0L)
        val id = data.getInt("id", 0)
        // WorkManager's id for this request, used only in the log.
        val uuid: UUID = this.id
        if (content != null && content.trim().isNotEmpty()) {
            val now = System.currentTimeMillis()
            val timerCalendar = Calendar.getInstance()
            timerCalendar.timeInMillis = timer

            val nowCalendar = Calendar.getInstance()
            nowCalendar.timeInMillis = now

            // Same time of day as the timer, moved to today's date
            timerCalendar.set(
                nowCalendar.get(Calendar.YEAR),
                nowCalendar.get(Calendar.MONTH),
                nowCalendar.get(Calendar.DAY_OF_MONTH)
            )

            val scheduledTime = timerCalendar.timeInMillis
            // abs makes early and late runs count the same. Example: timer 08:00, run at 08:20,
            // tolerance 15 min; 1,200,000 ms > 900,000 ms, so the run counts as failed. A 23:55
            // timer run at 00:05 is moved to 23:55 of the new day, a gap of about 23h50m, so it
            // also fails.
            val delay = abs(scheduledTime - now)
            val isFailed = isFailed(delay)

            Logger2.log(
                "PinWorker",
                "doWork\n current: ${System.currentTimeMillis().toDate().format("HH:mm:ss dd/MM/yyyy")}" +
                    "\n uuid: $uuid" +
                    "\n content: $content" +
                    "\n timer: ${scheduledTime.toDate().format("HH:mm:ss dd/MM/yyyy")}" +
                    "\n isFailed: $isFailed" +
                    "\n delay: ${delay.formatDuration()}"
            )

            if (isFailed) {
                // The same timer is scheduled again under a random id seeded from the current time
                // plus the content hash and timer.
                PassScheduler.cancel(id)
                val startIdNotification = content.hashCode() + timer
                PassScheduler.schedule(content, timer, Random(System.currentTimeMillis() + startIdNotification).nextInt())
            } else {
                val appName = PassManager.SdkManager2.getInstance().appName()
                // The notification id is a random Int plus this hash, and Int addition wraps on
                // overflow.
                val hashCode = (appName + content).hashCode()
                PushNotification(appName, content).withId(
                    Random(System.currentTimeMillis()).nextInt() + hashCode
                ).show(context)
            }
        }
        // Success is returned on the reschedule path too, so WorkManager does not retry this run.
        return Result.success()
    }

    private fun isFailed(timeDiff: Long): Boolean {
        // A gap equal to deltaMinutes still counts as on time. The gap is in milliseconds.
        return timeDiff > TimeUnit.MINUTES.toMillis(deltaMinutes.toLong())
    }

    init {
        PassManager.SdkManager2.getInstance(context).appComponent().
        workerSubcomponentBuilder().build().inject(this)
        // Injection must finish before this line, since gameConfig is a lateinit property.
        deltaMinutes = gameConfig.getConfig().deltaMinutes()
    }

}
