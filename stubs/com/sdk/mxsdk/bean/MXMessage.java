// Stand-in for the IM SDK's (outside code, not served) message.
package com.sdk.mxsdk.bean;

import com.sdk.mxsdk.bean.body.MXCustomMsg;
import com.sdk.mxsdk.bean.body.MXVideoMsg;

public class MXMessage {
    /** Status of a message sent from here (0 until the send is answered). */
    public static final int SENT = 1, FAILED = 2;

    public int msgType;
    public String sessionId;
    public String clientMsgId;
    public String msgId;
    public long msgSeq;
    public long msgTime;
    public boolean fromMe;
    public int status;
    public String text;
    public String localPath;
    public String resourceId;
    public int duration;
    public String ext;
    public String localExt;
    public MXCustomMsg customMsg;
    public MXVideoMsg videoMsg;

    public int getMsgType() {
        return msgType;
    }

    public MXCustomMsg getCustomMsg() {
        return customMsg;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(long msgSeq) {
        this.msgSeq = msgSeq;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public MXVideoMsg getVideoMsg() {
        return videoMsg;
    }
}
