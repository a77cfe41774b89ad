/*
 * Callback that ends a download by uuid, with the file or the bytes on success, or with a code and
 * message.
 */
package com.wellevia.activity.cos.callback;

public interface ICosDownloadCallback {
    /**
     * @param path  the file, or "" when only the bytes were asked for
     * @param bytes the bytes, or empty when a file was written
     */
    void onSuccess(String uuid, String path, byte[] bytes);

    void onFail(String uuid, int code, String msg);
}
