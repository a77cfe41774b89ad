// Stand-in for the IM SDK's (outside code, not served) immediate result of a send.
package com.sdk.mxsdk.bean;

public class MXMessageResult {
    private final String clientMsgId;
    private final long msgSeq;
    private final long msgTime;

    public MXMessageResult(String clientMsgId, long msgSeq, long msgTime) {
        this.clientMsgId = clientMsgId;
        this.msgSeq = msgSeq;
        this.msgTime = msgTime;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
