/*
 * A Runnable that checks its SendConfig and passes a File built from the config's content path to
 * the subclass's processFile. setLogInfo must be called before run; a missing config, title or
 * content reports CODE_FAILED to the listener instead.
 */
package com.brimemex.android.library.debugsdk.network;

import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.model.SendConfig;

import java.io.File;

public abstract class FileUploadTask implements Runnable {
    private SendConfig logInfo;
    private ResultListener listener;

    public static final int CODE_SUCCESS = 10001;
    public static final int CODE_FAILED = 10002;

    public void setLogInfo(SendConfig logInfo) {
        this.logInfo = logInfo;
    }

    @Override
    public void run() {
        if (logInfo == null || TextUtils.isEmpty(logInfo.title)) {
            notifyFailure();
            return;
        }

        if (TextUtils.isEmpty(logInfo.content)) {
            notifyFailure();
            return;
        }

        // The path is not checked for existence here; processFile receives it as is.
        File file = new File(logInfo.content);
        processFile(file);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected void notifyFailure() {
        if (listener != null) {
            listener.onResult(CODE_FAILED);
        }
    }

    public abstract void processFile(File file);

    public interface ResultListener {
        void onResult(int code);
    }

}
