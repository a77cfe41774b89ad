/*
 * Continues reportManualFileWithCos after the credential fetch so that the manual report is sent
 * whatever happens. On success it uploads only the current file before reporting; on failure it
 * reports straight away.
 */
package com.brimemex.android.library.debugsdk.network;

import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.net.json.CosCredentialsJSON;
import com.brimemex.android.library.debugsdk.net.json.ManualReportData;

class ManualReportCallback implements Callback2<CosCredentialsJSON> {

    final DebugUploader uploader;
    final CosFileModel model;
    final Callback2<ManualReportData> callback;

    ManualReportCallback(DebugUploader uploader, CosFileModel model, Callback2<ManualReportData> callback) {
        this.uploader = uploader;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CosCredentialsJSON credentialsJSON) {
        model.setDeviceUploadPaths(uploader.storagePath);
        uploader.uploadSingleFile(model, new ManualReportRetryCallback(ManualReportCallback.this));
    }

    @Override
    public void onFailure(String errorMsg) { // 如果获取秘钥失败，则填充上错误信息后直接进行上报
        // Recording the message first makes the report carry the credential error.
        // reportManualFile then posts it and answers the caller's callback.
        model.fillCurrentErrorMsg(errorMsg);
        uploader.reportManualFile(model, callback);
    }
}
