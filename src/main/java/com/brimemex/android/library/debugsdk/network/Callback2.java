/*
 * Receives either a typed response on success or a message on failure.
 */
package com.brimemex.android.library.debugsdk.network;

public interface Callback2<T> {

    void onSuccess(T response);

    void onFailure(String message);
}
