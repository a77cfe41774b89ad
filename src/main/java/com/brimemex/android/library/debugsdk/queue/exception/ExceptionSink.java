/*
 * Buffer for trigger events that sends them on a schedule and can be flushed.
 */
package com.brimemex.android.library.debugsdk.queue.exception;

import com.brimemex.android.library.debugsdk.model.TriggerEvent;

/**
 * 可定时调度的执行队列
 */
public interface ExceptionSink {
    void schedule();
    boolean add(TriggerEvent trigger);
    void flush();
}
