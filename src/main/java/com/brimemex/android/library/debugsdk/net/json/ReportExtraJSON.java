/*
 * Builds a signed request body for reporting an extra uploaded file. Its fields come from a
 * CosFileModel, the app's package info and device values in LogConstants. fromModel sets the
 * fields, then signs the object with the model's channel through DebugUtils.signObject and stores
 * the result in sign as its final step. Unlike the manual report, it carries sourceId and has no
 * group, task, source path or failure reason. Exceptions are printed, and the partly filled object
 * is still returned.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

public class ReportExtraJSON {

    long appId;
    String appVersion;//"versionName(versionCode)"
    String debugSdkVersion;
    int osType;//操作系统类型，1 为 android
    String packageName;//安装包名
    String deviceId;
    String deviceType;//设备类型
    String deviceModel;//设备型号
    String sign;//签名信息
    String extraFileUrl;
    /**
     * Has no getter or setter; fromModel assigns it directly.
     */
    long sourceId;

    public static ReportExtraJSON fromModel(CosFileModel model, Context context) {
        ReportExtraJSON result = new ReportExtraJSON();

        try {
            result.setAppId(Long.parseLong(model.getAppId()));
            // Parsed from the model's device id; a non-numeric id throws here and skips every
            // later field, leaving only appId set.
            result.sourceId = Long.parseLong(model.getDeviceId());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result.setAppVersion(packageInfo.versionName + "(" + packageInfo.versionCode + ")");
            result.setDebugSdkVersion("1.4.1.0");
            result.setOsType(1);
            result.setPackageName(packageInfo.packageName);
            // The deviceId field gets the shared sUserTag, while the model's device id goes into
            // sourceId above.
            result.setDeviceId(LogConstants.CommonConstants.sUserTag);
            result.setDeviceType(LogConstants.CommonConstants.DEVICE_BRAND);
            result.setDeviceModel(LogConstants.CommonConstants.DEVICE_MODEL);
            // The current remote path of the model is the one file this request reports.
            result.setExtraFileUrl(model.getCurrentRemotePath());

            // This runs last so that every other field is in place when the signature is computed.
            result.setSign(DebugUtils.signObject(result, model.getChannel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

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

    public String getExtraFileUrl() {
        return extraFileUrl;
    }

    public int getOsType() {
        return osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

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

    public void setExtraFileUrl(String extraFileUrl) {
        this.extraFileUrl = extraFileUrl;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
