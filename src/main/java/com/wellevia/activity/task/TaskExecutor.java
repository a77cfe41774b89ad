/*
 * Static helpers: one cached thread pool for background runnables, and a post to a main-looper
 * Handler for UI work.
 */
package com.wellevia.activity.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work (disk, network, unzip) on a shared pool and hands results back to
 * the main thread.
 */
public class TaskExecutor {
    /**
     * A cached pool creates threads on demand with no upper bound and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
