package com.brimemex.android.library.debugsdk.open;

/**
 * Receives the result of manualReport. onFinish carries a DLogResultCode value.
 */
public interface IDLogCallback {
    /**
     * @param prepareState 结果码，见 DLogResultCode
     * @param uploadState 结果描述
     * @param response 返回的结果
     *
     */
    void onFinish(int prepareState, String uploadState, String response);

    void onProgress(float progress);
}
