/*
 * Drives LoopWork ticks from a java.util.Timer thread: startTimer sets the running flag and
 * schedules a new task, each run posts the tick to LoopExecutor, and stopLoop or a cleared flag
 * cancels the schedule.
 */
package com.brimemex.android.library.debugsdk.loop;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimerLoopWork extends LoopWork {

    private Timer timer;

    private TimerTask timerTask;

    private TimerTask newTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                if (!running) {
                    this.cancel();
                    return;
                }
                // 执行相应的 loopTick
                TimerLoopWork.super.submitLoop();
            }
        };
    }

    @Override
    protected final void stopLoop() {
        super.stopLoop();
        if (timer != null) {
            timer.cancel();
        }
    }

    protected final void startTimer(long delayMillis) {
        super.startLoop();

        timer = new Timer("Debug-LoopWork");
        timerTask = newTimerTask();
        // Runs at once, then with a fixed delay of getIntervalMillis between runs.
        timer.schedule(timerTask, 0, getIntervalMillis());
    }

}
