/*
 * A stateless facade over android.util.Log. Every call formats its text through line, and only the
 * isDebug switch decides whether debug and info lines are written.
 */
package vng.com.sdk.internal

import android.util.Log

/**
 * The SDK's logger: every line goes to android.util.Log under the one tag [SdkKeys.SDK_TAG], an
 * optional caller tag leading the message. Debug and info lines are written only while [isDebug]
 * is on; warnings and errors always.
 */
object Logger2 {

    /** Turns debug/info logging on; off by default. */
    @Volatile
    var isDebug: Boolean = false

    /** The logger itself, for callers that reach it as `Logger2.instance` or `Logger.logger`. */
    val instance: Logger2
        get() = this

    /**
     * A second accessor for the same object.
     */
    val logger: Logger2
        get() = this

    /**
     * A plain log call is a debug line, so it is dropped while isDebug is off.
     */
    fun log(tag: String? = null, message: String) = logDebug(tag, message)

    fun logDebug(tag: String? = null, message: String) {
        if (isDebug) Log.d(SdkKeys.SDK_TAG, line(tag, message))
    }

    fun logInfo(tag: String? = null, message: String) {
        if (isDebug) Log.i(SdkKeys.SDK_TAG, line(tag, message))
    }

    /**
     * Warnings ignore isDebug.
     */
    fun w(tag: String? = null, message: String) {
        Log.w(SdkKeys.SDK_TAG, line(tag, message))
    }

    fun logError(tag: String? = null, message: String, error: Throwable? = null) {
        // error may be null; then only the message is written.
        Log.e(SdkKeys.SDK_TAG, line(tag, message), error)
    }

    /**
     * Example: tag "Pay" and message "done" give "[Pay] done"; a null or empty tag gives just
     * "done".
     */
    private fun line(tag: String?, message: String): String =
        if (tag.isNullOrEmpty()) message else "[$tag] $message"
}

/** The same logger under its older name (`Logger.logger.log(tag, message)`). */
typealias Logger = Logger2
