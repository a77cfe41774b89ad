/*
 * Builds the signed request body that reports uploaded log files. It is filled from a
 * CosFileModel, the app's package name and the shared user tag. fromCosModel sets the fields, then
 * signs the object with the model's channel and stores the signature in sign as its final step.
 * Exceptions are printed, and the partly filled object is returned.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

public class ReportLogJSON {

    long appId;
    String deviceId;
    String groupId;
    String logFileUrl;
    int osType;//操作系统类型，1 为 android
    String packageName;//安装包名
    /**
     * Filled from the model's file type value in fromCosModel.
     */
    int errorCount;
    String sign;

    public static ReportLogJSON fromCosModel(CosFileModel model, Context context) {
        ReportLogJSON result = new ReportLogJSON();

        try {
            result.setAppId(Long.parseLong(model.getAppId()));
            result.setOsType(1);
            // Only packageName is read here; this body sends no app version.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result.setPackageName(packageInfo.packageName);
            result.setDeviceId(LogConstants.CommonConstants.sUserTag);
            // The model's joined remote paths form one string that covers several uploaded files.
            result.setLogFileUrl(model.getJoinedRemotePaths());
            // errorCount receives the model's file type value, not a count computed here.
            result.setErrorCount(model.getFileType());
            result.setGroupId(model.getModuleName());
            // Signing must stay after every setter so that no field escapes the signature.
            result.setSign(DebugUtils.signObject(result, model.getChannel()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLogFileUrl() {
        return logFileUrl;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLogFileUrl(String logFileUrl) {
        this.logFileUrl = logFileUrl;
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
