/*
 * Callback for the upload path request: the path text, or a code and message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosGetUploadUrlCallback {
    void onSuccess(String url);

    void onFail(int code, String msg);
}
