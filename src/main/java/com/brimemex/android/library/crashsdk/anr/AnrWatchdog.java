package com.brimemex.android.library.crashsdk.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.android.library.crashsdk.logging.Logger2;

/**
 * Internal watchdog for ANRs.
 */
public final class AnrWatchdog extends Thread {

    /**
     * Listener called on ANR errors.
     */
    public interface ANRListener {
        void onAnr(ANRError error);
    }

    /**
     * Handle InterruptedException.
     */
    public interface InterruptHandler {
        void onInterrupted(InterruptedException exception);
    }

    /**
     * Used to compute ANR timeout delay.
     */
    public interface TimeoutPolicy {
        long computeDelay(long cost);
    }

    private static final Logger2 log = Logger2.create("ANRWatchDog");
    private static final int DEFAULT_TIMEOUT = 5000;

    private static AnrWatchdog instance;

    private static final ANRListener THROWING_LISTENER = new ANRListener() {
        @Override
        public void onAnr(ANRError error) {
            throw error;
        }
    };
    private static final TimeoutPolicy ZERO_TIMEOUT_POLICY = new TimeoutPolicy() {
        @Override
        public long computeDelay(long cost) {
            return 0;
        }
    };
    private static final InterruptHandler LOGGING_INTERRUPT_HANDLER = new InterruptHandler() {
        @Override
        public void onInterrupted(InterruptedException exception) {
            log.debug("ANRWatchdog：Interrupted: " + exception.getMessage());
        }
    };
    private String logPrefix = "";
    private boolean includeAllThreads;

    private int timeoutMs;
    private ANRListener anrListener = THROWING_LISTENER;
    private TimeoutPolicy timeoutPolicy = ZERO_TIMEOUT_POLICY;
    private InterruptHandler interruptHandler = LOGGING_INTERRUPT_HANDLER;
    private boolean ignoreDebugger = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These fields are written by resetTickTask on the main thread and read by the watchdog
     * thread, so they need volatile.
     */
    private volatile long lastTick = 0;
    private volatile boolean anrReported = false;
    private final Runnable resetTickTask = new Runnable() {

        public void run() {
            synchronized (this) {
                lastTick = 0;
                anrReported = false;
            }
        }
    };

    private AnrWatchdog() {
        this(DEFAULT_TIMEOUT);
    }

    /**
     * One shared watchdog per process. Because it is a Thread, it can be started only once.
     */
    public static synchronized AnrWatchdog getInstance() {
        if (instance == null) {
            instance = new AnrWatchdog();
        }
        return instance;
    }

    /**
     * Clear the prefix, so that the ANRError only reports the main thread.
     */
    public AnrWatchdog clearLogPrefix() {
        this.logPrefix = null;
        return this;
    }

    @Override
    public void run() {
        // The interval is read once when the thread starts. A later setTimeoutMs only takes effect
        // after the next reported ANR, which resets the interval at the end of the loop.
        long interval = timeoutMs;

        while (!isInterrupted()) {
            // A reset is posted only when the main thread has already run the previous one
            // (lastTick == 0). While the main thread stays blocked, lastTick keeps growing by each
            // interval instead. Example: with 5000 ms and a blocked main thread, it reads 5000
            // after the first sleep.
            boolean needPost;
            synchronized (resetTickTask) {
                needPost = lastTick == 0;
                lastTick += interval;
            }
            if (needPost) {
                mainHandler.post(resetTickTask);
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                interruptHandler.onInterrupted(e);
                return;
            }

            // If the main thread has not handled message, we use that as a gate
            if (lastTick != 0 && !anrReported) {
                // This is skipped when ignoreDebugger is true, which is the default, so ANRs are
                // then reported even with a debugger attached.
                if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    log.warn("ANRWatchdog：An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                    anrReported = true;
                    continue;
                }

                // The policy receives the accumulated blocked time. A positive result sleeps that
                // much longer without reporting, and the result is also added to lastTick on the
                // next pass.
                interval = timeoutPolicy.computeDelay(lastTick);
                if (interval > 0) {
                    // still waiting a little more
                    continue;
                }

                final ANRError error;
                // A null prefix, set only by clearLogPrefix, selects the main-thread-only report.
                // The default "" uses the prefix form.
                if (logPrefix != null) {
                    error = ANRError.New("Caton at least " + lastTick + " ms.", logPrefix, includeAllThreads);
                } else {
                    error = ANRError.NewMainOnly("Caton at least " + lastTick + " ms.");
                }

                // The default listener throws here, on the watchdog thread, which ends run() and
                // stops detection.
                anrListener.onAnr(error);

                // Restores the base interval, which the policy may have changed.
                interval = timeoutMs;
                anrReported = true;
            }
        }
        log.debug("ANRWatchDog abnormal finish!");
    }

    /**
     * Construct a new AnrWatchdog
     *
     * @param timeoutMs The ANR timeout.
     */
    private AnrWatchdog(int timeoutMs) {
        super("ANR-WatchDog");
        this.timeoutMs = timeoutMs;
    }

    /**
     * If the watchdog should report all the running threads on ANR error.
     * Default is {@code false}.
     */
    public AnrWatchdog setIncludeAllThreads(boolean includeAllThreads) {
        this.includeAllThreads = includeAllThreads;
        return this;
    }

    /**
     * Set a listener to fire when the main thread is blocked.
     * Default listener simply throws the ANRError.
     */
    public AnrWatchdog setListener(ANRListener listener) {
        this.anrListener = listener == null ? THROWING_LISTENER : listener;
        return this;
    }

    /**
     * Set a policy to decide if a blocking call should be considered an ANR.
     * Default policy returns zero, so any blocking is reported as an ANR.
     */
    public AnrWatchdog setTimeoutPolicy(TimeoutPolicy policy) {
        this.timeoutPolicy = policy == null ? ZERO_TIMEOUT_POLICY : policy;
        return this;
    }

    /**
     * Set a handler for handling interruptions.
     * By default the interruptions are logged.
     */
    public AnrWatchdog setInterruptHandler(InterruptHandler handler) {
        this.interruptHandler = handler == null ? LOGGING_INTERRUPT_HANDLER : handler;
        return this;
    }

    /**
     * Set a new ANR timeout duration.
     *
     * @return watchdog instance
     */
    public AnrWatchdog setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Set a prefix used to filter the stuck thread stacktraces.
     */
    public AnrWatchdog setLogPrefix(String prefix) {
        // A null prefix maps to "" so that it never switches to main-thread-only reports, unlike
        // clearLogPrefix.
        this.logPrefix = prefix == null ? "" : prefix;
        return this;
    }

    /**
     * Reset the prefix used to find stuck thread stacktrace.
     */
    public AnrWatchdog resetLogPrefix() {
        this.logPrefix = "";
        return this;
    }

    /**
     * If true, ANRs are detected even if a debugger is connected.
     */
    public AnrWatchdog setIgnoreDebugger2(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }
}
