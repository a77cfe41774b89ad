/*
 * Timestamp, date and duration text helpers. Both timestamp functions delegate to FlowExtensions,
 * and date formatting always uses Locale.US, so month and day names do not follow the device
 * language.
 */
package vng.com.sdk.internal.core.helper.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Milliseconds since the epoch, as text (see [FlowExtensions.currentTimestamp]).
 */
fun currentTimestamp(): String = FlowExtensions.currentTimestamp()

fun timeStamp(): String = FlowExtensions.currentTimestamp()

fun Long.toDate(): Date = Date(this)

/**
 * A new formatter is made on each call, so no SimpleDateFormat instance is shared between calls.
 */
fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(this)

/**
 * A duration in milliseconds as "1h 02m 03s 004ms"; leading zero units are left out.
 */
fun Long.formatDuration(): String {
    // The parts are computed from the magnitude and the sign is put back in front; for example,
    // -3_723_004 gives "-1h 02m 03s 004ms".
    val ms = if (this < 0) -this else this
    val hours = ms / 3_600_000
    val minutes = ms / 60_000 % 60
    val seconds = ms / 1_000 % 60
    val millis = ms % 1_000
    val sign = if (this < 0) "-" else ""
    return when {
        hours > 0 -> "%s%dh %02dm %02ds %03dms".format(sign, hours, minutes, seconds, millis)
        minutes > 0 -> "%s%dm %02ds %03dms".format(sign, minutes, seconds, millis)
        else -> "%s%ds %03dms".format(sign, seconds, millis)
    }
}
