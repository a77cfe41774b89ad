/*
 * Builds a signed request body that sends a batch of user exception events. Its fields come from a
 * DLogConfig, the app's package info and device values in LogConstants. fromConfig serializes the
 * whole event list into one JSON string with Moshi and stores it in userException. It then signs
 * the object with the config's app key and stores sign last. Unlike the file-report classes, appId
 * keeps the config's string without parsing, and exceptions are printed while the partly filled
 * object is returned.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

import java.util.List;

public class UserExceptionReportJson {
    private String groupId;
    private String sign;
    private String deviceType;
    private String deviceModel;
    private String deviceId;
    private String packageName;
    /**
     * Holds the event list already encoded as JSON text, so the list travels as a string field and
     * not as an array.
     */
    private String userException;
    /**
     * Kept as a string, so a non-numeric app id cannot make this builder throw.
     */
    private String appId;
    private int osType;
    private String appVersion;
    private String debugSdkVersion;
    private String deviceName;

    public static UserExceptionReportJson fromConfig(DLogConfig config, List<UserExceptionAction> userExceptionAction, Context context) {
        UserExceptionReportJson result = new UserExceptionReportJson();
        try {
            result.setGroupId(config.getmGroupID());
            result.setDeviceId(LogConstants.CommonConstants.sUserTag);
            result.setAppId(config.getmAppID());
            result.setOsType(1);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result.setPackageName(packageInfo.packageName);
            // When DebugUtils.isNotSuccessCode returns true for the app id, the package version in
            // "name(code)" form is used; otherwise the version from the config is used.
            if (DebugUtils.isNotSuccessCode(config.getmAppID())){
                result.setAppVersion(packageInfo.versionName + "(" + packageInfo.versionCode + ")");
            }else {
                result.setAppVersion(config.getmVersion());
            }
            result.setDebugSdkVersion("1.4.1.0");

            // List to json
            Moshi build = new Moshi.Builder().build();
            // A raw List adapter is used, so each element is serialized by its runtime class and
            // not by a declared element type.
            JsonAdapter<List> adapter = build.adapter(List.class);
            result.setUserException(adapter.toJson(userExceptionAction));

            result.setDeviceType(LogConstants.CommonConstants.DEVICE_BRAND);
            result.setDeviceModel(LogConstants.CommonConstants.DEVICE_MODEL);
            // deviceName and deviceModel both receive DEVICE_MODEL.
            result.setDeviceName(LogConstants.CommonConstants.DEVICE_MODEL);

            // The config's app key is the signing input here, in place of a model channel; this
            // step must stay last so every field is covered.
            result.setSign(DebugUtils.signObject(result, config.getmAppKey()));
        } catch (Exception e) {
            // Failures are only printed, so callers can receive a body with no sign or no
            // userException.
            e.printStackTrace();
        }
        return result;
    }

    public String getAppId() {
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

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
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

    public String getUserException() {
        return userException;
    }

    public void setAppId(String appId) {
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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

    public void setUserException(String userException) {
        this.userException = userException;
    }
}
