/*
 * Implements Logger2's level methods by printing plain lines. Each override picks a level letter
 * and a stream. The shared print method drops the call when enabled is false; otherwise it writes
 * one line and then the cause's stack to that same stream.
 */
package com.brimemex.android.library.crashsdk.logging;

import java.io.PrintStream;

/**
 * Used when android.util.Log is absent: writes the level, tag and message (and the stack of a
 * cause) to standard out, warnings and errors to standard error.
 */
class FallbackLogger extends Logger2 {

    FallbackLogger(String tag) {
        super(tag);
    }

    /**
     * For example, tag "Net", message "timeout" and level "W" print "W/Net: timeout". A null
     * message prints just "W/Net: ", so the line is still written.
     */
    private void print(boolean enabled, PrintStream stream, String level, CharSequence message, Throwable cause) {
        if (!enabled) {
            return;
        }
        stream.println(level + "/" + getTag() + ": " + (message == null ? "" : message));
        if (cause != null) {
            // The trace goes to the same stream as its line, so the two stay together.
            cause.printStackTrace(stream);
        }
    }

    @Override
    void verbose(boolean enabled, CharSequence message) {
        print(enabled, System.out, "V", message, null);
    }

    @Override
    void verbose(boolean enabled, CharSequence message, Throwable cause) {
        print(enabled, System.out, "V", message, cause);
    }

    @Override
    void debug(boolean enabled, CharSequence message) {
        print(enabled, System.out, "D", message, null);
    }

    @Override
    void debug(boolean enabled, CharSequence message, Throwable cause) {
        print(enabled, System.out, "D", message, cause);
    }

    @Override
    void info(boolean enabled, CharSequence message) {
        print(enabled, System.out, "I", message, null);
    }

    @Override
    void info(boolean enabled, CharSequence message, Throwable cause) {
        print(enabled, System.out, "I", message, cause);
    }

    /**
     * Only warn and error use System.err; the other four levels share System.out.
     */
    @Override
    void warn(boolean enabled, CharSequence message) {
        print(enabled, System.err, "W", message, null);
    }

    @Override
    void warn(boolean enabled, CharSequence message, Throwable cause) {
        print(enabled, System.err, "W", message, cause);
    }

    @Override
    void error(boolean enabled, CharSequence message) {
        print(enabled, System.err, "E", message, null);
    }

    @Override
    void error(boolean enabled, CharSequence message, Throwable cause) {
        print(enabled, System.err, "E", message, cause);
    }
}
