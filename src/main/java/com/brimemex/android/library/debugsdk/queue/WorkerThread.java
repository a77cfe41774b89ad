/*
 * Logger that handles events on one dedicated thread. enqueue appends to a lock-free queue and
 * wakes the thread only when it is idle. run polls and handles events one at a time and waits on
 * the shared lock when the queue is empty. stop clears the loop flag and wakes an idle thread,
 * which calls the inherited stop on its way out.
 */
package com.brimemex.android.library.debugsdk.queue;

import com.brimemex.android.library.debugsdk.model.TriggerEvent;
import com.brimemex.android.library.debugsdk.open.DLogConfig;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WorkerThread extends BaseLogger implements Runnable {
    private final Object lock = new Object();
    private volatile boolean looping = true; // 控制线程是否停止
    private volatile boolean running;
    private final ConcurrentLinkedQueue<TriggerEvent> queue; // 事件队列
    private final String threadName;
    private final long waitMillis;
    
    WorkerThread(DLogConfig config, String name) {
        super(config);
        this.waitMillis = 500L;
        this.looping = true;
        this.queue = new ConcurrentLinkedQueue<>();
        this.threadName = name;
    }
    
    /**
     * 提交事件
     */
    @Override
    public boolean enqueue(TriggerEvent event) {
        // Accepts only while initSwitch is positive and fewer than 500 events wait; otherwise it
        // returns false and the event is dropped.
        if (initSwitch > 0 && queue.size() < 500L) {
            queue.add(event);
            // A busy worker polls again after its current event, so only an idle one needs notify.
            if(!running) {
                synchronized (lock) {
                    lock.notify();
                }
            }
            return true;
        }
        return false;
    }

    /** 停止线程 */
    @Override
    public void stop() {
        looping = false;
        // 线程空闲等待时唤醒它以退出循环
        if(!running) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    @Override
    public void startWorker() {
        new Thread(this, threadName).start();
    }
    
    @Override
    public void run() {
        while (looping) {
            synchronized (lock) {
                running = true;
                try {
                    TriggerEvent trigger = queue.poll();
                    if (trigger == null) {
                        // 队列为空时等待
                        running = false;
                        lock.wait(); // 如果队列为空，则会阻塞
                        running = true;
                    } else {
                        // 执行动作
                        handleAction(trigger);
                    }
                }catch (InterruptedException e) {
                    e.printStackTrace();
                    running = false;
                }
            }
        }
        super.stop();
    }
}
