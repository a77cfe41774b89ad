/*
 * Builds the signed request body that identifies the app. fromConfig reads the app ID and key from
 * DLogConfig and the package name and version from the PackageManager, fills in the fixed SDK
 * version and platform, and computes the sign last. Getters and setters expose the fields, and the
 * setters never recompute sign.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

@SuppressWarnings("all")
public class CosKeyJSON {

    /**从配置项获得
     */
    long appId;

    /**在 android 的 app 的 manifest 中获得
     */
    String packageName;

    /**在 android 的 app 的 manifest 中的 android:versionName, android:versionCode 获得
     */
    String appVersion;

    /**SDK 版本号
     */
    String debugSdkVersion;

    /**平台 , Android = 1
     */
    int osType;

    /**签名，在其余字段填充完毕后结合 APPKEY 计算获得
     */
    String sign;

    /**从配置项获得
     */
    public static CosKeyJSON fromConfig(DLogConfig config, Context context) {
        // config is not checked beforehand; any exception in the block, such as a non-numeric app
        // ID in Long.parseLong, is printed and the partly filled object is still returned, with
        // appId 0 and the later fields null.
        CosKeyJSON json = new CosKeyJSON();
        try {
            json.appId = Long.parseLong(config.getmAppID());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.packageName = info.packageName;
            // The version text joins versionName and versionCode, so name 2.3 with code 45 gives
            // 2.3(45).
            json.appVersion = info.versionName + "(" + info.versionCode + ")";
            json.debugSdkVersion = "1.4.1.0";
            json.osType = 1;
            // Signing comes after the other fields are set, so json already holds them when it is
            // passed; a field set after this line is not in the object that was signed.
            json.sign = DebugUtils.signObject(json,config.getmAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getAppId() {
        return appId;
    }

    /**获取当前 App 版本号
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**获取当前 SDK 的版本号
     */
    public String getDebugSdkVersion() {
        return debugSdkVersion;
    }

    /**获取设备平台
     */
    public int getOsType() {
        return osType;
    }

    /**获取当前包名
     */
    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }

    /**设置 APPID
     */
    public void setAppId(long appId) {
        this.appId = appId;
    }

    /**设置 App 版本号
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**设置当前 SDK 的版本号
     */
    public void setDebugSdkVersion(String debugSdkVersion) {
        this.debugSdkVersion = debugSdkVersion;
    }

    /**设置设备的平台
     */
    public void setOsType(int osType) {
        this.osType = osType;
    }

    /**设置当前包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

}
