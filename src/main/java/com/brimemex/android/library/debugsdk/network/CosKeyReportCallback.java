/*
 * Continues uploadExtraFile after the credential fetch. On success it points the model at custom
 * upload paths and uploads every file, and ReportLogCallback then reports them. A credential
 * failure is only logged, since this flow has no caller callback to notify.
 */
package com.brimemex.android.library.debugsdk.network;

import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.net.json.CosCredentialsJSON;

class CosKeyReportCallback implements Callback2<CosCredentialsJSON> {

    final DebugUploader uploader;
    final CosFileModel model;

    CosKeyReportCallback(DebugUploader uploader, CosFileModel model) {
        this.uploader = uploader;
        this.model = model;
    }

    @Override
    public void onSuccess(CosCredentialsJSON credentialsJSON) {
        model.setCustomUploadPaths(uploader.storagePath);
        uploader.uploadToCos(model, new ReportLogCallback(CosKeyReportCallback.this));
    }

    @Override
    public void onFailure(String errorMsg) {
        DebugLogger.error("cosKey get error: " + errorMsg);
    }
}
