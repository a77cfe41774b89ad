/*
 * Last link of uploadCosFile. It passes the log-report result, either the success text or the
 * error message, through CredentialsUploadCallback and CosFileUploadCallback to the caller's
 * callback, and does nothing when that callback is null.
 */
package com.brimemex.android.library.debugsdk.network;

class UploadResultCallback implements Callback2 {

    final CredentialsUploadCallback parent;

    UploadResultCallback(CredentialsUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object data) {
        handleSuccess((String) data);
    }

    public void handleSuccess(String data) {
        if (parent.parent.callback != null) {
            parent.parent.callback.onSuccess(data);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        if (parent.parent.callback != null) {
            parent.parent.callback.onFailure(errorMsg);
        }
    }
}
