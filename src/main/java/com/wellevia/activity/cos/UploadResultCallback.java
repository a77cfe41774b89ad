/*
 * Receives the store's answer to an upload and forwards it to the ICosUploadParamCallback held by
 * the UploadUrlCallback, always under that callback's uuid.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of an upload: with isMustUpload 1 the object's url is first reported to the server under
 * the upload's uuid (so a download by uuid finds it), then the caller gets uuid and url.
 */
class UploadResultCallback extends CosTaskCallBack<String> {

    final UploadUrlCallback uploadUrlCallback;
    final int isMustUpload;

    UploadResultCallback(UploadUrlCallback uploadUrlCallback, int isMustUpload) {
        this.uploadUrlCallback = uploadUrlCallback;
        this.isMustUpload = isMustUpload;
    }

    @Override
    public void onSuccess(final String url) {
        Logger.d("UploadAndDownloadManager CosManager uploadImage onSuccess url = " + url + ", isMustUpload = " + isMustUpload);
        // Any value other than 1 skips the report and succeeds at once.
        if (isMustUpload != 1) {
            succeed(url);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uploadUrlCallback.uuid);
        params.put("url", url);
        CosRequestQueue.getInstance().request("POST", "/cos/report", params, new CosRequestQueue.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                succeed(url);
            }

            @Override
            public void onError(Throwable ex) {
                // A failed report goes through this class's own onFail. The caller sees -503 with
                // the "CosManager.uploadImage onFail" prefix even though the upload itself
                // finished.
                onFail(-503, "report url fail, e = " + ex.getMessage());
            }
        });
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosManager uploadImage onFail i = " + i + ", s = " + s);
        // The caller's callback may be null, and then failures are only logged.
        if (uploadUrlCallback.callback != null) {
            uploadUrlCallback.callback.onFail(uploadUrlCallback.uuid, i, "CosManager.uploadImage onFail, cos : " + s);
        }
    }

    private void succeed(String url) {
        if (uploadUrlCallback.callback != null) {
            uploadUrlCallback.callback.onSuccess(uploadUrlCallback.uuid, url);
        }
    }
}
