/*
 * Continues uploadCosFile once COS credentials are ready. A credential failure becomes a failure
 * on the caller's callback; a success starts the multi-file upload.
 */
package com.brimemex.android.library.debugsdk.network;

import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.net.json.CosCredentialsJSON;

class CosFileUploadCallback implements Callback2<CosCredentialsJSON> {

    final DebugUploader uploader;
    final CosFileModel model;
    final Callback2<String> callback;

    CosFileUploadCallback(DebugUploader uploader, CosFileModel model, Callback2<String> callback) {
        this.uploader = uploader;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public void onSuccess(CosCredentialsJSON credentialsJSON) {
        // This runs before uploadToCos because that method reads the model's current remote path
        // and fails at once when the path is empty.
        model.setLogUploadPaths(uploader.storagePath);
        uploader.uploadToCos(model, new CredentialsUploadCallback(CosFileUploadCallback.this));
    }

    @Override
    public void onFailure(String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorMsg);
        }
    }
}
