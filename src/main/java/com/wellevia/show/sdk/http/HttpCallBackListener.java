/*
 * The callback HttpUtils delivers to; exactly one of the two methods is called per request.
 */
package com.wellevia.show.sdk.http;

/**
 * Result of one request, always called on the main thread: success with the parsed reply, or fail
 * with the HTTP status (0 when no reply came) and the cause.
 */
public interface HttpCallBackListener<T> {
    void success(T t);

    void fail(int statusCode, Throwable error);
}
