/*
 * Second step of uploadCosFile. Once all files reach COS it posts the log-file report. An upload
 * failure ends the chain on the original caller's callback, and is dropped when that callback is
 * null.
 */
package com.brimemex.android.library.debugsdk.network;

class CredentialsUploadCallback implements Callback2 {

    final CosFileUploadCallback parent;

    CredentialsUploadCallback(CosFileUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object data) {
        handleSuccess((String) data);
    }

    public void handleSuccess(String data) {
        parent.uploader.reportLogFile(parent.model, new UploadResultCallback(this));
    }

    @Override
    public void onFailure(String errorMsg) {
        if (parent.callback != null) {
            parent.callback.onFailure(errorMsg);
        }
    }
}
