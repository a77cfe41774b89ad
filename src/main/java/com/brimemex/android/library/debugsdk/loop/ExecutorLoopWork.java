/*
 * Drives LoopWork ticks from a one-thread scheduled executor. startFixedRate sets the running
 * flag, builds a fresh executor and fires loopTask at a fixed rate; each firing only posts the
 * tick to the shared LoopExecutor through submitLoop. The executor is shut down either by
 * stopLoop, which also clears the flag, or by loopTask itself once it finds the flag cleared, for
 * example after onLoopTick returned Terminate.
 */
package com.brimemex.android.library.debugsdk.loop;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ExecutorLoopWork extends LoopWork {

    private ScheduledThreadPoolExecutor executor;

    private Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // After a Terminate result only the flag is cleared, so this is where the executor
            // gets shut down in that case.
            if (!running) {
                executor.shutdownNow();
                return;
            }
            // 执行相应的 loopTick
            ExecutorLoopWork.super.submitLoop();
        }
    };

    @Override
    protected final void stopLoop() {
        super.stopLoop();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    protected final void startFixedRate(long delayMillis) {
        super.startLoop();

        executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1, new LoopThreadFactory());
        // The first firing comes after delayMillis, then one every getIntervalMillis (5,000 ms
        // unless overridden); a delay of 1,000 fires at 1 s, 6 s and 11 s. A slow tick does not
        // shift this schedule, because the tick runs on LoopExecutor.
        executor.scheduleAtFixedRate(loopTask, delayMillis,
                getIntervalMillis(), TimeUnit.MILLISECONDS);
    }

    private class LoopThreadFactory implements ThreadFactory {
        private final AtomicInteger poolCount = new AtomicInteger(1);

        private final AtomicInteger threadCount = new AtomicInteger(1);

        private final ThreadGroup group;

        private final String namePrefix;

        LoopThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = s != null ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "Debug-LoopWork-poll-" +
                    poolCount.getAndIncrement() +
                    "-thread-";
        }

        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadCount.getAndIncrement(),
                    0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
