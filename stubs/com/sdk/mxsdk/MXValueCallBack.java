// Stand-in for the IM SDK's (outside code, not served) callback of a call with a value.
package com.sdk.mxsdk;

public interface MXValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String msg);
}
