// Stand-in for the IM SDK's (outside code, not served) transfer progress.
package com.sdk.mxsdk.bean;

public class MXProgressInfo {
    public final long current;
    public final long total;

    public MXProgressInfo(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
