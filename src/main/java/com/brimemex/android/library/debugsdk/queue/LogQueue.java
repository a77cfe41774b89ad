/*
 * Contract for logger queues: start2 and stop control the worker, enqueue takes trigger events,
 * isFiltered and isClosed gate input, configure applies settings, and report uploads for given
 * hosts.
 */
package com.brimemex.android.library.debugsdk.queue;

import com.brimemex.android.library.debugsdk.model.TriggerEvent;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.open.IDLogCallback;

import java.util.List;

public interface LogQueue {
    void start2();
    void stop();
    long getInterval();
    boolean isClosed();
    boolean isFiltered(int level);
    boolean enqueue(TriggerEvent event);
    String report(List<String> hostList, IDLogCallback callback);
    void configure(DLogConfig config);
}
