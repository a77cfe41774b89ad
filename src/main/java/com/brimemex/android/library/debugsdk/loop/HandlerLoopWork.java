/*
 * Drives LoopWork ticks from a background HandlerThread. startLoopDelayed sets the running flag
 * and posts tickRunnable, which posts the tick to LoopExecutor and then reposts itself one
 * interval later. stopLoop removes the pending tick, quits the looper and drops the handler, so
 * the next start lazily creates a new thread.
 */
package com.brimemex.android.library.debugsdk.loop;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public abstract class HandlerLoopWork extends LoopWork {

    private Handler handler;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // 执行相应的 loopTick
            HandlerLoopWork.super.submitLoop();
            // 每隔一个间隔取一次
            getHandler().removeCallbacks(tickRunnable);
            // Removing first keeps at most one tick pending, even if startLoopDelayed posted
            // another one meanwhile.
            getHandler().postDelayed(tickRunnable, getIntervalMillis());
        }
    };

    private Handler getHandler() {
        if (handler == null) {
            handler = new LoopThread("Debug-LoopWork").createHandler();
        }
        return handler;
    }

    @Override
    protected final void stopLoop() {
        super.stopLoop();
        if (handler != null) {
            handler.removeCallbacks(tickRunnable);
            if (handler.getLooper() != null) {
                handler.getLooper().quitSafely();
            }
            handler = null;
        }
    }

    protected final void startLoopDelayed(long millis) {
        super.startLoop();

        getHandler().removeCallbacks(tickRunnable);
        if (millis > 0) {
            getHandler().postDelayed(tickRunnable, millis);
        } else {
            // A zero or negative delay runs the first tick ahead of anything already queued on the
            // looper.
            getHandler().postAtFrontOfQueue(tickRunnable);
        }
    }

    private class LoopThread extends HandlerThread {
        public LoopThread(String name) {
            super(name, Process.THREAD_PRIORITY_BACKGROUND);
            start();
        }

        public Handler createHandler() {
            return new Handler(getLooper());
        }
    }
}
