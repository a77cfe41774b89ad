/*
 * Base for repeating work: subclasses schedule the ticks, submitLoop runs onLoopTick on
 * LoopExecutor, and a Terminate result clears the running flag that each scheduler checks before
 * its next tick.
 */
package com.brimemex.android.library.debugsdk.loop;

import com.brimemex.android.library.debugsdk.log.DebugLogger;

public abstract class LoopWork {

    public enum LoopResult {
        Continue, Terminate
    }

    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked again on the pool thread because stopLoop may run between
            // posting and execution.
            if (!LoopWork.this.running) {
                return;
            }
            if (onLoopTick() == LoopResult.Terminate) {
                LoopWork.this.running = false;
            }
        }
    };

    private final int intervalMillis = 5 * 1000;   // 每 5 秒拉一次

    protected volatile boolean running = false;

    protected void startLoop() {
        DebugLogger.debug("LoopWork startLoop");
        running = true;
    }

    protected void stopLoop() {
        DebugLogger.debug("LoopWork stopLoop");
        running = false;
    }

    protected void submitLoop() {
        LoopExecutor.getInstance().post(loopRunnable);
    }

    protected int getIntervalMillis() {
        return intervalMillis;
    }

    protected abstract LoopResult onLoopTick();

}
