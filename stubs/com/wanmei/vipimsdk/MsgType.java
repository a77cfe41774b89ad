// Stand-in for the customer-service SDK's (outside code, not served) message types, with the IM type of each.
package com.wanmei.vipimsdk;

public enum MsgType {
    TEXT(1), EMOTION(2), IMAGE(3), AUDIO(5), VIDEO(6), RICH_TEXT(7);

    public final int type;

    MsgType(int type) {
        this.type = type;
    }
}
