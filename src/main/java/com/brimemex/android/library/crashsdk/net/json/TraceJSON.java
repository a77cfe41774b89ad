/*
 * Holds the trace request: ids, a time stamp, a TraceInfoData with only the crash type, a
 * developer message and a sign string.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Body of /crash/v1/trace.
 */
public class TraceJSON {
    private String appId;
    private long timestamp;
    private String groupId;
    /**
     * Has no device, app or SDK parts, unlike the start and attach bodies.
     */
    private TraceInfoData crashInfo;
    private String devMsg;
    private String sign;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCrashInfo(TraceInfoData crashInfo) {
        this.crashInfo = crashInfo;
    }

    public void setDevMsg(String devMsg) {
        this.devMsg = devMsg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
