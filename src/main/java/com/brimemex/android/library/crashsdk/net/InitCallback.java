/*
 * Two outcomes of a server request: onSuccess carries the parsed reply, onFailure only a text
 * reason.
 */
package com.brimemex.android.library.crashsdk.net;

import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;

/**
 * Result of a request to the crash server: the parsed reply, or the cause of a failure.
 */
public interface InitCallback {
    void onSuccess(ResponseJSON response);

    void onFailure(String cause);
}
