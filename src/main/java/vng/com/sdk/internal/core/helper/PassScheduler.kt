/*
 * Turns local-push entries into WorkManager one-time work for PassWorker. Each schedule computes
 * the delay to the next wall-clock time matching the timer's time of day and passes content, timer
 * and id as input data. It enqueues the work under a unique name built from the id with REPLACE,
 * so scheduling an id again swaps its work.
 */
package vng.com.sdk.internal.core.helper

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.Calendar
import java.util.Objects
import java.util.concurrent.TimeUnit
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.LocalPush

/**
 * Schedules local pushes: each one is one-off WorkManager work for PassWorker, unique by its id,
 * due at the next time of day of its timer.
 */
object PassScheduler {

    /**
     * Unique work names are this prefix plus the id; the same text without the trailing underscore
     * is the shared tag on all such work.
     */
    private const val WORK_NAME_PREFIX = "pass_local_push_"

    /**
     * Schedules [content] for the next time the clock shows the time of day of [timer] (ms since
     * the epoch); a schedule with the same [id] is replaced.
     */
    fun schedule(content: String, timer: Long, id: Int) {
        val now = System.currentTimeMillis()
        // Example: a timer whose time of day is 08:30, with now at 09:00, gives tomorrow at 08:30,
        // a delay of 23.5 hours.
        val delay = nextOccurrence(timer, now) - now
        val request = OneTimeWorkRequest.Builder(PassWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(
                Data.Builder()
                    .putString("content", content)
                    .putLong("timer", timer)
                    .putInt("id", id)
                    .build()
            )
            .addTag(WORK_NAME_PREFIX.trimEnd('_'))
            .build()
        WorkManager.getInstance(PassManager.instance.context)
            .enqueueUniqueWork(WORK_NAME_PREFIX + id, ExistingWorkPolicy.REPLACE, request)
        Logger2.log("PassScheduler", "schedule id: $id delay: $delay ms content: $content")
    }

    /**
     * Schedules each entry of Bootstrap's local_push that has a timer and content, under an id
     * made from both, so scheduling the same entries again replaces their work.
     */
    fun schedule(localPush: LocalPush?) {
        localPush?.data?.forEach {
            val content = it.content
            if (it.timer >= 0 && !content.isNullOrBlank()) {
                // The same content and timer give the same hash, so the entry replaces its own
                // earlier work; changing either makes a new id and leaves the old work in place.
                schedule(content, it.timer, Objects.hash(content, it.timer))
            }
        }
    }

    /**
     * Cancels the schedule with [id], if any.
     */
    fun cancel(id: Int) {
        // Takes the id used when scheduling; for local_push entries that id is the hash of content
        // and timer.
        WorkManager.getInstance(PassManager.instance.context).cancelUniqueWork(WORK_NAME_PREFIX + id)
    }

    /**
     * Today at the time of day of [timer], or tomorrow when that has passed.
     */
    private fun nextOccurrence(timer: Long, now: Long): Long {
        // Only the timer's hour, minute, second and millisecond are kept, read in the device's
        // default time zone; its date is ignored.
        val timerCalendar = Calendar.getInstance().apply { timeInMillis = timer }
        val next = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, timerCalendar.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, timerCalendar.get(Calendar.MINUTE))
            set(Calendar.SECOND, timerCalendar.get(Calendar.SECOND))
            set(Calendar.MILLISECOND, timerCalendar.get(Calendar.MILLISECOND))
        }
        // A time equal to now stays today, giving a delay of zero.
        if (next.timeInMillis < now) {
            next.add(Calendar.DAY_OF_MONTH, 1)
        }
        return next.timeInMillis
    }
}
