/*
 * Static helpers for Java callers: timestamps, error logging, bridges to the holder extensions,
 * running on the main thread, and device text.
 */
package vng.com.sdk.internal.core.helper.extensions

import android.os.Build
import android.os.Handler
import android.os.Looper
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.helper.ResultHolder

/**
 * Helpers Java-style callers reach through the object (`FlowExtensions.currentTimestamp()`); the
 * top-level functions of the same names hand on to these.
 */
object FlowExtensions {

    /**
     * Lazy, so the handler is made on the first call from off the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Milliseconds since the epoch, as text; the one timestamp form used in signed requests and
     * tracking.
     */
    @JvmStatic
    fun currentTimestamp(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun getTimestamp(): String = currentTimestamp()

    @JvmStatic
    fun logError(error: Throwable) {
        // A throwable without a message is logged under its class name.
        Logger2.logError(message = error.message ?: error.javaClass.name, error = error)
    }

    /**
     * Reports an error that is caught rather than thrown.
     */
    @JvmStatic
    fun handleError(error: Throwable) {
        logError(error)
    }

    @JvmStatic
    fun <T : Any> collect(holder: ResultHolder<T>, callback: CallbackWithScope<T>) {
        // Calls the callback once, with the first value, through the ResultHolder extension
        // collect.
        holder.collect(callback)
    }

    @JvmStatic
    fun <T : Any> update(holder: ResultHolder<T>, transform: (T) -> T) {
        // Does nothing while the holder is empty.
        holder.update(transform)
    }

    /**
     * Runs [block] at once when called on the main thread, else posts it there.
     */
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            // A posted block runs later, after runOnMain has returned.
            mainHandler.post(block)
        }
    }

    /**
     * Maker, model and Android version of this device, e.g. "<maker> <model>, Android 14 (34)".
     */
    @JvmStatic
    fun getDeviceInfo(): String =
        "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
}
