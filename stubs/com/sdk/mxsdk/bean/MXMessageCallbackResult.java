// Stand-in for the IM SDK's (outside code, not served) server answer to a send.
package com.sdk.mxsdk.bean;

public class MXMessageCallbackResult {
    private final String msgId;

    public MXMessageCallbackResult(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
