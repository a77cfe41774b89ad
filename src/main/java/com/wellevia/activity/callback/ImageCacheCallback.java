/*
 * Callback told whether bytes were written to the disk cache: the written file on success, an
 * error text on failure.
 */
package com.wellevia.activity.callback;

/**
 * Result of writing bytes to the disk cache.
 */
public interface ImageCacheCallback {
    /** path is the written file. */
    void onSuccess(String url, String path, byte[] bytes);

    void onFail(String url, String error);
}
