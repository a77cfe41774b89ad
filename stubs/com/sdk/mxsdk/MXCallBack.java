// Stand-in for the IM SDK's (outside code, not served) callback of a call with no value.
package com.sdk.mxsdk;

public interface MXCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
