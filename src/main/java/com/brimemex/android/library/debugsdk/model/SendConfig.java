/*
 * Settings for a send event; needsSend, used by TriggerEvent validation, is true once an uploader
 * is set or a positive size limit is given.
 */
package com.brimemex.android.library.debugsdk.model;

import com.brimemex.android.library.debugsdk.network.FileUploadTask;

public class SendConfig {


    public long sizeLimit;

    public FileUploadTask uploader;

    public String title;

    public String content;

    /**
     * 校验是否需要发送
     *
     * @return true-需要发送，false-不需要发送
     */
    public boolean needsSend() {
        return null != uploader || sizeLimit > 0;
    }
}
