/*
 * A process-wide singleton, created on the first getInstance call through the holder class, that
 * runs posted work in order on one thread. Its queue holds up to 10 tasks; when the queue is full,
 * the oldest queued task is discarded to admit the new one, so post neither blocks nor throws on a
 * full queue.
 */
package com.brimemex.android.library.debugsdk.loop;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoopExecutor {

    private static class Holder {
        private static final LoopExecutor INSTANCE = new LoopExecutor();
    }

    public static final LoopExecutor getInstance() {
        return Holder.INSTANCE;
    }

    private Executor executor;

    private LoopExecutor() {
        executor = new ThreadPoolExecutor(
                1,
                1,
                20,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10),
                Executors.defaultThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy() // 丢弃老的任务，避免阻塞
        );
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
