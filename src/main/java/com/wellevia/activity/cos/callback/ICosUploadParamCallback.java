/*
 * Callback that ends an upload with its uuid and the object's url, or with a failure code and
 * message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosUploadParamCallback {
    void onSuccess(String uuid, String url);

    void onFail(String uuid, int code, String msg);
}
