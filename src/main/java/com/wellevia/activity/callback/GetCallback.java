/*
 * Callback for a disk-cache lookup, told of a hit with the file and bytes or of a miss; onResult
 * sends a lookup that could not run to onFail with the given path.
 */
package com.wellevia.activity.callback;

/**
 * Result of a disk-cache lookup.
 */
public interface GetCallback {
    /** A hit: the cached file and its bytes. */
    void onSucceed(String url, String path, byte[] content);

    /** A miss, or an entry past its age. */
    void onFail(String url);

    /** No lookup could run (no url or no open store); a lookup that cannot run is a miss. */
    default void onResult(String path) {
        onFail(path);
    }
}
