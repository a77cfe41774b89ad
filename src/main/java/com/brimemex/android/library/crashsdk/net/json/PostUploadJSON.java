/*
 * Holds the attach request: the same ids, time stamp and device, app and SDK parts as
 * PostInitJSON, plus a CrashInfoData in place of the engine part.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Body of /crash/v1/attach, sent after the crash file is in the object store.
 */
public class PostUploadJSON {
    private String appId;
    private long timestamp;
    private String groupId;
    private String devMsg;
    private DeviceInfoData deviceInfo;
    private AppInfoData appInfo;
    private SDKInfoData sdkInfo;
    private CrashInfoData crashInfo;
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

    public void setDevMsg(String devMsg) {
        this.devMsg = devMsg;
    }

    /**
     * Unlike PostInitJSON, this class has getters for the nested parts, so a caller can fill in or
     * change them after they are set.
     */
    public DeviceInfoData getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoData deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AppInfoData getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfoData appInfo) {
        this.appInfo = appInfo;
    }

    public SDKInfoData getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(SDKInfoData sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    /**
     * Null until setCrashInfo; getCrashInfo().getExtraInfo() reaches the extra data of the same
     * report object.
     */
    public CrashInfoData getCrashInfo() {
        return crashInfo;
    }

    public void setCrashInfo(CrashInfoData crashInfo) {
        this.crashInfo = crashInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
