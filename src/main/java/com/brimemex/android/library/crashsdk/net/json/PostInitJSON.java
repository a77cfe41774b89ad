/*
 * Plain data holder for the start request: the app and group ids, a time stamp, four nested info
 * parts and a sign string, each written through its setter.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Body of /crash/v1/start.
 */
public class PostInitJSON {
    private String appId;
    private long timestamp;
    private String groupId;
    private String devMsg;
    /**
     * AppInfoData and EngineInfoData have generate methods that fill them from the running app.
     */
    private DeviceInfoData deviceInfo;
    private AppInfoData appInfo;
    private SDKInfoData sdkInfo;
    private EngineInfoData engineInfo;
    /**
     * Nothing here computes it; it stays null until setSign.
     */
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

    public void setDeviceInfo(DeviceInfoData deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAppInfo(AppInfoData appInfo) {
        this.appInfo = appInfo;
    }

    public void setSdkInfo(SDKInfoData sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setEngineInfo(EngineInfoData engineInfo) {
        this.engineInfo = engineInfo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
