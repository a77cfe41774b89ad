// Stand-in for the customer-service SDK's (outside code, not served) callback of a call with a value.
package com.wanmei.vipimsdk;

public interface WMKefuValueCallback<T> {
    void onSuccess(T value);

    void onFail(int code, String msg);
}
