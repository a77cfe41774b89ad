/*
 * Final step of the manual flow: whether the single-file upload succeeds or fails, it posts the
 * manual report, first adding the upload error to the model on failure.
 */
package com.brimemex.android.library.debugsdk.network;

class ManualReportRetryCallback implements Callback2 {

    final ManualReportCallback parent;

    ManualReportRetryCallback(ManualReportCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object data) {
        retryManualReport((String) data);
    }

    public void retryManualReport(String data) {
        parent.uploader.reportManualFile(parent.model, parent.callback);
    }

    @Override
    public void onFailure(String errorMsg) {
        parent.model.fillCurrentErrorMsg(errorMsg);
        parent.uploader.reportManualFile(parent.model, parent.callback);
    }
}
