/*
 * Lets the uploader report the extra file's outcome as raw JSON text.
 */
package com.brimemex.android.library.crashsdk.net;

/**
 * Receives the extra file's upload state, a JSON text such as {"code":1,"message":""}.
 */
public interface ExtraStateCallback {
    void onExtraStateReady(String state);
}
