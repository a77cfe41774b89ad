/*
 * Installs itself as the process's default uncaught exception handler the first time getInstance
 * is called, keeping the handler it replaced. Each uncaught throwable is wrapped into a JavaError
 * holding the thread stacks, passed to the single registered listener, and then forwarded to the
 * previous handler. restoreDefaultHandler puts that previous handler back.
 */
package com.brimemex.android.library.crashsdk.javacrash;

public final class JavaCrashManager implements Thread.UncaughtExceptionHandler {
    public interface OnJavaErrorListener {
        void onJavaError(JavaError javaError);
    }

    private static JavaCrashManager instance;

    /**
     * The default listener records nothing, so with no listener set, the crash still reaches the
     * previous handler.
     */
    private static final OnJavaErrorListener DEFAULT_LISTENER = new OnJavaErrorListener() {
        @Override
        public void onJavaError(JavaError javaError) {
        }
    };

    private OnJavaErrorListener listener = DEFAULT_LISTENER;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private JavaCrashManager() {
        // The previous handler is saved before being replaced, so crashes can still be forwarded
        // to it and it can be restored later.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Synchronized so that concurrent first calls construct the manager, and therefore hook the
     * process, only once.
     */
    public synchronized static JavaCrashManager getInstance() {
        if (instance == null)
            instance = new JavaCrashManager();
        return instance;
    }

    public JavaCrashManager setListener(OnJavaErrorListener l) {
        // Passing null resets the listener to the no-op default, so the listener field is never
        // null.
        this.listener = l == null ? DEFAULT_LISTENER : l;
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            // With an empty name filter and trimmed set to false, every thread that has at least
            // one frame is included.
            JavaError theCase = JavaError.New(thread, ex, "", false);

            this.listener.onJavaError(theCase);
            // The listener runs before the previous handler, so the crash files are written first.
            this.defaultHandler.uncaughtException(thread, ex);
        } else if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(thread, ex);
        }
    }

    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
    }

}
