/*
 * Generic reply wrapper: T is bounded by IResponseData, so data holds one payload type such as
 * ManualReportData. All three fields are read only through getters.
 */
package com.brimemex.android.library.debugsdk.net.json;

/**
 * Common envelope of every server reply: a code (0 = success), a message and the typed data.
 */
public class PublicResponse<T extends IResponseData> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
