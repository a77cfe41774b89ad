/*
 * Runtime exception whose message gathers the error type, an optional message, the stack frames of
 * SDK callers and the cause's full trace between two "[PassException]" markers. The constructor is
 * private, so create is the only way to build one.
 */
package vng.com.sdk.internal

import java.io.PrintWriter
import java.io.StringWriter

/**
 * The constructor then adds the cause's own message on a new line after the text it receives;
 * blank parts are dropped.
 */
class PassException private constructor(
    exceptionType: ErrorCode,
    message: String? = null,
    cause: Throwable? = null
) : RuntimeException(
    // Build the summary message
    (message?.takeIf { it.isNotBlank() } ?: "") +
        cause?.message
            ?.takeIf { it.isNotBlank() }
            ?.let { "\n" + it }
            .orEmpty(),
    cause
) {

    companion object factory {

        fun create(
            exceptionType: ErrorCode,
            message: String? = null,
            cause: Throwable? = null
        ): PassException {
            // A fresh Throwable captures the stack as it stands inside create, before the filter
            // trims it.
            val stackTraceDump = collectSdkStackTrace()
                .let { formatStackTrace(it) }

            val exceptionTypeLabel = "\n[PassException]\n${exceptionType.name}"
            val exceptionMessage = message
                ?.takeIf { it.isNotBlank() }
                ?.let { "\n" + it }
                .orEmpty()
            // Each optional part starts with its own newline and is omitted when blank; for
            // example, with no SDK frames left the dump is empty and that section disappears.
            val stackTraceSection = stackTraceDump
                .takeIf { it.isNotBlank() }
                ?.let { "\n" + it }
                .orEmpty()
            val causeSection = cause?.stackTraceToString()
                ?.takeIf { it.isNotBlank() }
                ?.let { "\n" + it }
                .orEmpty()

            // For create(type, "boom", null) with no SDK frames the text is "\n[PassException]\n"
            // + type name + "\nboom\n[PassException]\n".
            val detailedMessage = buildString {
                append(exceptionTypeLabel)
                append(exceptionMessage)
                append(stackTraceSection)
                append(causeSection)
                append("\n")
                append("[PassException]")
                append("\n")
            }

            return PassException(exceptionType, detailedMessage, cause)
        }

        // Gather the stack frames
        private fun collectSdkStackTrace(): List<StackTraceElement> {
            // Drops this file's own frames and any class outside the vng.com.sdk namespace, so
            // only SDK caller frames remain.
            return Throwable().stackTrace
                .filter { element ->
                    element.fileName != "PassException.kt" && element.className.contains("vng.com.sdk")
                }
        }

        // Stack frames to readable text
        private fun formatStackTrace(frames: List<StackTraceElement>): String {
            val stringWriter = StringWriter()
            val stringWriterPrinter = PrintWriter(stringWriter)
            // Each frame goes on its own line as "\tat <frame>", matching the layout of a standard
            // Java stack trace.
            frames.forEach { frame ->
                stringWriterPrinter.println("\tat $frame")
            }
            stringWriterPrinter.flush()
            return stringWriter.toString()
        }
    }
}
