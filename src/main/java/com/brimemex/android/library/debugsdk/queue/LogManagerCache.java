/*
 * A logger whose enqueue sends valid events either to a per-type ExceptionSink or straight to the
 * inherited handleAction. startWorker creates the handler map and schedules a USER_EXCEPTION sink
 * only when the logger is not closed; invalid events return false.
 */
package com.brimemex.android.library.debugsdk.queue;

import com.brimemex.android.library.debugsdk.model.TriggerEvent;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.queue.exception.ExceptionSink;
import com.brimemex.android.library.debugsdk.queue.exception.UserExceptionQueue;

import java.util.HashMap;
import java.util.Map;

public class LogManagerCache extends BaseLogger {
    /**
     * Null until startWorker runs, so any event enqueued earlier goes straight to handleAction.
     */
    private Map<TriggerEvent.EventType, ExceptionSink> handlers;

    public LogManagerCache(DLogConfig config) {
        super(config);
    }

    @Override
    public boolean enqueue(TriggerEvent event) {
        // 校验事件合法性
        if(!event.isValid()) return false;

        if (handlers != null && handlers.containsKey(event.type)) {
            return handlers.get(event.type).add(event);
        }else{
            // 执行动作
            return handleAction(event);
        }
    }

    @Override
    protected void startWorker() {
        handlers = new HashMap<>();
        if (!isClosed()) {
            // Scheduled before it is registered, so its timer is already set when the first event
            // arrives.
            UserExceptionQueue queue = new UserExceptionQueue(config, userExceptionIntervalMs);
            queue.schedule();
            handlers.put(TriggerEvent.EventType.USER_EXCEPTION, queue);
        }
    }
}
