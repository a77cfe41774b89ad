/*
 * Buffers user-exception actions and uploads them in timed batches on the loop that
 * ExecutorLoopWork runs. add stores actions under the lock, skips any already present and trims
 * the oldest above 20. Each tick, also under the lock, takes up to 10 and passes them to
 * reportBatch. With no network, or when the upload fails, each action in the batch is only logged
 * through DLog and is not queued again.
 */
package com.brimemex.android.library.debugsdk.queue.exception;

import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.loop.ExecutorLoopWork;
import com.brimemex.android.library.debugsdk.loop.LoopWork;
import com.brimemex.android.library.debugsdk.model.TriggerEvent;
import com.brimemex.android.library.debugsdk.net.json.DefaultResponseData;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;
import com.brimemex.android.library.debugsdk.network.Callback2;
import com.brimemex.android.library.debugsdk.network.DebugUploader;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UserExceptionQueue extends ExecutorLoopWork implements ExceptionSink {
    private final ConcurrentLinkedQueue<UserExceptionAction> exceptions;
    /**
     * Cap on buffered actions; for example, a 21st add makes trimOverflow poll and log the oldest.
     */
    private int maxSize = 20;
    private int batchSize = 10;
    private Object lock = new Object();
    private DLogConfig config;
    private int interval;

    public UserExceptionQueue(DLogConfig config, int interval) {
        super();
        this.exceptions = new ConcurrentLinkedQueue<>();
        this.config = config;
        this.interval = interval;
    }

    private void trimOverflow() {
        while (exceptions.size() > maxSize) {
            String info = "over limit,remove old error," + exceptions.poll().toString();
            DLog.d(config.getmAppID(), "DebugLog", info);
        }
    }

    @Override
    public void flush() {
        // Only stops the periodic loop if it is running; buffered actions are not sent here.
        if (running) {
            stopLoop();
        }
    }

    @Override
    protected int getIntervalMillis() {
        return interval;
    }

    @Override
    protected LoopWork.LoopResult onLoopTick() {
        synchronized (lock) {
            int size = exceptions.size();
            // Takes at most batchSize per tick: with 13 buffered, 10 are sent now and 3 wait; with
            // none, nothing is sent.
            size = size>=batchSize ? batchSize : size;
            if (size > 0) {
                List<UserExceptionAction> reportList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    reportList.add(exceptions.poll());
                }
                reportBatch(reportList);
            }
        }
        return LoopWork.LoopResult.Continue;
    }

    @Override
    public void schedule() {
        // With a non-positive interval the loop never starts, so actions just stay buffered up to
        // maxSize.
        if (interval > 0 && !running) {
            startFixedRate(interval);
        }
    }

    @Override
    public boolean add(TriggerEvent trigger) {
        synchronized (lock) {
            addException(trigger.exceptionAction);
            trimOverflow();
            return true;
        }
    }

    private void addException(UserExceptionAction error) {
        // Duplicates are found through contains, so they follow UserExceptionAction's equals; a
        // duplicate is logged and dropped, yet add still returns true.
        if (!exceptions.contains(error)) {
            exceptions.add(error);
        } else {
            String info = "duplicate userException,remove old userException," +
                    error.toString();
            DLog.d(config.getmAppID(), "DebugLog", info);
        }
    }

    private void reportBatch(List<UserExceptionAction> reportList) {
        // 获取当前网络状态
        boolean isNetworkConnected = NetworkUtils.hasValidNetwork(LogConstants.CommonConstants.sContext);
        // The batch was already polled off the buffer, so with no network these actions are logged
        // and discarded rather than kept for a later tick.
        if(!isNetworkConnected) {
            for (UserExceptionAction error : reportList) {
                String log = "reportErrorList failed,because no network at the current time." + error.toString();
                DLog.d(config.getmAppID(), "DebugLog", log);
            }
            return;
        }
        DebugUploader.getInstance().reportUserException(
                config,
                reportList,
                new Callback2<DefaultResponseData>() {
                    @Override
                    public void onFailure(String error) {
                        if(reportList!=null && reportList.size()>0) {
                            for (UserExceptionAction error2 : reportList) {
                                String info = "the userException upload failed," + error2.toString();
                                DLog.d(config.getmAppID(), "DebugLog", info);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(DefaultResponseData code) {

                    }
                }
        );
    }
}
