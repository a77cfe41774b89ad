/*
 * Base of the SDK's loggers. create returns an AndroidLogger when android.util.Log could be loaded
 * at class initialisation, and otherwise a FallbackLogger. The public level methods pass the
 * process-wide enabled switch into the package-private abstract overloads that subclasses
 * implement. The switch starts false, so nothing is written until setEnabled(true) is called.
 */
package com.brimemex.android.library.crashsdk.logging;

public abstract class Logger2 {
    /**
     * volatile, so a setEnabled call on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean enabled = false;
    private static boolean logAvailable = true;
    private String tag;

    abstract void debug(boolean enabled, CharSequence message);

    abstract void debug(boolean enabled, CharSequence message, Throwable cause);

    abstract void error(boolean enabled, CharSequence message);

    abstract void error(boolean enabled, CharSequence message, Throwable cause);

    abstract void info(boolean enabled, CharSequence message);

    abstract void info(boolean enabled, CharSequence message, Throwable cause);

    abstract void verbose(boolean enabled, CharSequence message);

    abstract void verbose(boolean enabled, CharSequence message, Throwable cause);

    abstract void warn(boolean enabled, CharSequence message);

    abstract void warn(boolean enabled, CharSequence message, Throwable cause);

    static {
        // This single probe for android.util.Log decides the subclass for every later create call.
        try {
            Class.forName("android.util.Log");
        } catch (ClassNotFoundException e) {
            logAvailable = false;
        }
    }

    Logger2(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public String getTag() {
        return this.tag;
    }

    public static Logger2 create(String tag) {
        return logAvailable ? new AndroidLogger(tag) : new FallbackLogger(tag);
    }

    /**
     * Uses the runtime class's canonical name as the tag. For a null object, or a class whose
     * canonical name is null such as an anonymous class, the constructor turns the null tag into
     * the empty string.
     */
    public static Logger2 forObject(Object self) {
        if (self == null) {
            return create(null);
        }
        return create(self.getClass().getCanonicalName());
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Each public overload reads the flag at call time and hands it down, so toggling it also
     * affects loggers that already exist.
     */
    public void verbose(CharSequence msg) {
        verbose(enabled, msg);
    }

    public void debug(CharSequence msg) {
        debug(enabled, msg);
    }

    public void info(CharSequence msg) {
        info(enabled, msg);
    }

    public void warn(CharSequence msg) {
        warn(enabled, msg);
    }

    public void error(CharSequence msg) {
        error(enabled, msg);
    }

    public void debug(CharSequence msg, Throwable cause) {
        debug(enabled, msg, cause);
    }

    public void info(CharSequence msg, Throwable cause) {
        info(enabled, msg, cause);
    }

    public void warn(CharSequence msg, Throwable cause) {
        warn(enabled, msg, cause);
    }

    public void error(CharSequence msg, Throwable cause) {
        error(enabled, msg, cause);
    }

    public void verbose(CharSequence msg, Throwable cause) {
        verbose(enabled, msg, cause);
    }
}
