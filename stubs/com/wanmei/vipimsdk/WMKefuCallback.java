// Stand-in for the customer-service SDK's (outside code, not served) callback of a call with no value.
package com.wanmei.vipimsdk;

public interface WMKefuCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
