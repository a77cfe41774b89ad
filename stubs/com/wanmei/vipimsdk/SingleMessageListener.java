// Stand-in for the customer-service SDK's (outside code, not served) listener of incoming messages.
package com.wanmei.vipimsdk;

import com.sdk.mxsdk.bean.MXMessage;

public interface SingleMessageListener {
    void onRecNewSingleMessage(MXMessage message);
}
