// Stand-in for the IM SDK's (outside code, not served) video message body.
package com.sdk.mxsdk.bean.body;

public class MXVideoMsg {
    public final String url;
    public final String snapshotUrl;
    public final int duration;
    public int snapshotWidth;
    public int snapshotHeight;

    public MXVideoMsg(String url, String snapshotUrl, int duration) {
        this.url = url;
        this.snapshotUrl = snapshotUrl;
        this.duration = duration;
    }

    public void setSnapshotWidth(int snapshotWidth) {
        this.snapshotWidth = snapshotWidth;
    }

    public void setSnapshotHeight(int snapshotHeight) {
        this.snapshotHeight = snapshotHeight;
    }
}
