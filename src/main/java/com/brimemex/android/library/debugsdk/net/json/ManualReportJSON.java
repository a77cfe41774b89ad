/*
 * Builds a signed request body that describes one uploaded file for a manual report. Its fields
 * come from a CosFileModel, the app's package info and device values held in LogConstants. The
 * static fromModel fills the fields through the setters. It then passes the half-built object to
 * DebugUtils.signObject with the model's channel and stores the returned value in sign, so the
 * signature is computed while sign is still null. If any step inside the try throws, fromModel
 * still returns the object, with every later field left at its default.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

public class ManualReportJSON {

    /**
     * Parsed from the model's string app id, so it stays 0 when parsing fails.
     */
    long appId;
    String groupId;
    String taskId;
    String appVersion;//"versionName(versionCode)"
    String debugSdkVersion;
    int osType;//操作系统类型，1 为 android
    String packageName;//安装包名
    String deviceId;
    String deviceType;//设备类型
    String deviceModel;//设备型号
    String sign;//签名信息
    String extraFileUrl;
    String sourceFilePath;
    String failedReason;

    public static ManualReportJSON fromModel(CosFileModel model, Context context) {
        ManualReportJSON result = new ManualReportJSON();

        try {
            // Long.parseLong throws NumberFormatException on a null or non-numeric id; the catch
            // then returns an object with every field at its default, sign included.
            result.setAppId(Long.parseLong(model.getAppId()));
            // The group id comes from the model's module name, and the task id from its business
            // type.
            result.setGroupId(model.getModuleName());
            result.setTaskId(model.getBizType());
            // Flag 0 asks for no extra package details; only versionName, versionCode and
            // packageName are read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "2.3" with versionCode 45 gives "2.3(45)".
            result.setAppVersion(packageInfo.versionName + "(" + packageInfo.versionCode + ")");
            // The same literal SDK version is set in ReportExtraJSON and UserExceptionReportJson,
            // so these three places must change together.
            result.setDebugSdkVersion("1.4.1.0");
            result.setOsType(1);
            result.setPackageName(packageInfo.packageName);
            // The device id comes from the shared sUserTag value, not from the model.
            result.setDeviceId(LogConstants.CommonConstants.sUserTag);
            result.setDeviceType(LogConstants.CommonConstants.DEVICE_BRAND);
            result.setDeviceModel(LogConstants.CommonConstants.DEVICE_MODEL);
            // The current remote path, local path and error message all describe the single file
            // being reported.
            result.setExtraFileUrl(model.getCurrentRemotePath());
            result.setSourceFilePath(model.getCurrentFilePath());
            result.setFailedReason(model.getCurrentErrorMsg());

            // Signing must stay the last step, because a field set after this call would not be
            // covered by sign.
            result.setSign(DebugUtils.signObject(result, model.getChannel()));
        } catch (Exception e) {
            // Failures are only printed, so the returned object does not show whether filling it
            // failed.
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

    public String getFailedReason() {
        return failedReason;
    }

    public String getGroupId() {
        return groupId;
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

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public String getTaskId() {
        return taskId;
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

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
