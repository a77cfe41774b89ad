/*
 * Callback pair used by the SDK's network calls, one method per outcome.
 */
package com.wellevia.dfga.sdk.net;

/**
 * Receives a server's reply, or the failure that kept it from coming.
 */
public interface ResponseCallback<T> {
    void onSuccess(T t);

    void onError(Throwable throwable);
}
