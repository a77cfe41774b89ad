// Stand-in for the IM SDK's (outside code, not served) custom message body: raw bytes.
package com.sdk.mxsdk.bean.body;

public class MXCustomMsg {
    private final byte[] data;

    public MXCustomMsg(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
