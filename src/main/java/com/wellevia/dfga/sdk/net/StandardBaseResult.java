/*
 * Filled by Gson reflection, so the field names result and data must match the reply's keys.
 */
package com.wellevia.dfga.sdk.net;

/**
 * A server reply: {"result": 0 on success, "data": ...}.
 */
public class StandardBaseResult<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
