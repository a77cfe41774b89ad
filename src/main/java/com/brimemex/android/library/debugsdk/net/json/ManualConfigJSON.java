/*
 * Builds the signed manual config request. fromConfig returns null for a missing or invalid
 * DLogConfig. Otherwise it fills the app ID, group ID, package name and version, the fixed SDK
 * version and platform, and the device ID, brand and model from CommonConstants, then signs last.
 * It carries a subset of the fields InitJSON sends and fills them the same way, and the setters
 * change fields without recomputing sign.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.log.LogConstants.CommonConstants;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

@SuppressWarnings("all")
public class ManualConfigJSON {

    /**
     * 从配置项获得
     */
    long appId;
    /**
     * 在 android 的 app 的 manifest 中获得
     */
    String packageName;
    /**
     * 在 android_manifest 中获得 android:versionName, android:versionCode 获得，或取配置项中的版本
     */
    String appVersion;
    /**
     * SDK 版本号
     */
    String debugSdkVersion;
    /**
     * 平台，Android = 1
     */
    int osType;
    /**
     * 组 ID，从配置项获得
     */
    String groupId;
    /**
     * 设备唯一标识符
     */
    String deviceId;
    /**
     * 手机品牌
     */
    String deviceType;
    /**
     * 手机型号
     */
    String deviceModel;
    /**
     * 签名，在其余字段填充完毕后结合 APPKEY 计算获得
     */
    String sign;

    /**
     * 从配置项获得
     */
    public static ManualConfigJSON fromConfig(DLogConfig config, Context ctx) {
        // Only this check yields null; past it, a non-null object is returned even if filling
        // fails.
        if(config == null || !config.isValid()) return null;

        ManualConfigJSON json = new ManualConfigJSON();
        // Exceptions, such as those from Long.parseLong on a non-numeric app ID or from the
        // package lookup, are printed and swallowed, so the fields from the failing step on stay 0
        // or null and sign stays null.
        try {
            json.appId = Long.parseLong(config.getmAppID());
            json.groupId = config.getmGroupID();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            json.packageName = info.packageName;
            // When DebugUtils.isNotSuccessCode is true for the app ID, the version is built as
            // versionName(versionCode), for example 2.3(45); otherwise the version from the config
            // is used.
            if(DebugUtils.isNotSuccessCode(config.getmAppID())) {
                json.appVersion = info.versionName + "(" + info.versionCode + ")";
            } else {
                json.appVersion = config.getmVersion();
            }
            json.debugSdkVersion = "1.4.1.0";
            json.osType = 1;
            // Device values are read from static fields in CommonConstants at call time, so they
            // hold whatever those fields contained when fromConfig runs.
            json.deviceId = CommonConstants.sUserTag;
            json.deviceType = CommonConstants.DEVICE_BRAND;
            json.deviceModel = CommonConstants.DEVICE_MODEL;
            // This must come after all other assignments so the object passed already holds every
            // field; anything set later is not in what was signed.
            json.sign = DebugUtils.signObject(json,config.getmAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getAppId() {
        return appId;
    }

    /**
     * 获取当前 App 版本号
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取当前 SDK 的版本号
     */
    public String getDebugSdkVersion() {
        return debugSdkVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * 获取设备平台
     */
    public int getOsType() {
        return osType;
    }

    /**
     * 获取当前包名
     */
    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }

    /**
     * 设置 APPID
     */
    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**
     * 设置 App 版本号
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 设置当前 SDK 的版本号
     */
    public void setDebugSdkVersion(String debugSdkVersion) {
        this.debugSdkVersion = debugSdkVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置设备的平台
     */
    public void setOsType(int osType) {
        this.osType = osType;
    }

    /**
     * 设置当前包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public void setSign(String sign) {
        this.sign = sign;
    }

}
