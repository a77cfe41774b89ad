/*
 * Builds the signed initialization request that describes the app, the device and the SDK.
 * fromConfig returns null for a missing or invalid config. Otherwise it fills fields from
 * DLogConfig, the PackageManager, static device values in CommonConstants, the clock and the IP
 * lookup, and it computes sign last from the filled object and the app key. isValid then checks
 * that the required fields are present. Because sign is set only when every earlier step
 * succeeded, isValid also rejects an object left half filled by an exception.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.log.LogConstants.CommonConstants;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.DebugUtils;
import com.brimemex.android.library.debugsdk.util.DeviceUtils2;

import java.util.TimeZone;

@SuppressWarnings("all")
public class InitJSON {

    /**
     * 从配置项获得
     */
    long appId;

    /**
     * 在 android 的 app 的 manifest 中获得
     */
    String packageName;

    /**
     * 在 android AndroidManifest中 android:versionName, android:versionCode 获得，或取配置项中的版本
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
     * CPU 架构
     */
    String arch;
    /**
     * 设备唯一标识
     */
    String deviceId;
    /**
     * Android 系统版本号
     */
    String deviceSysVersion;
    /**
     * 手机品牌
     */
    String deviceType;
    /**
     * 手机型号
     */
    String deviceModel;
    /**
     * rom 制造商
     */
    String rom;
    /**
     * 设备时区（相对 UTC 的小时数）
     */
    int timeZone;
    /**
     * 启动时间 Unix 时间戳（秒）
     */
    long launchTimestamp;
    /**
     * 设备名称，取手机型号
     */
    String deviceName;
    /**
     * 当前设备的 IP 地址
     */
    String deviceIp;
    /**
     * 该 app 的插件版本
     */
    String pluginVersion;
    /**
     * 引擎类型，从配置项获得
     */
    int engineType;
    /**
     * 运行模式
     */
    int runMode;
    /**
     * Assigned only as the last step of fromConfig or directly through setSign; the other setters
     * leave it untouched.
     */
    String sign;

    public static InitJSON fromConfig(DLogConfig config, Context ctx) {
        // This is the only null return; once config passes, the method returns a non-null object
        // even when filling fails partway.
        if (config == null || !config.isValid()) {
            return null;
        }
        InitJSON json = new InitJSON();
        // Any exception inside, such as NumberFormatException from a non-numeric app ID or
        // NameNotFoundException from the package lookup, is printed and swallowed, leaving the
        // fields from the failing step on at 0 or null.
        try {
            json.appId = Long.parseLong(config.getmAppID());
            json.groupId = config.getmGroupID();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            json.packageName = info.packageName;
            // When DebugUtils.isNotSuccessCode returns true for the app ID, the version comes from
            // the manifest, so versionName 2.3 and versionCode 45 give 2.3(45); otherwise the
            // configured version string is used as is.
            if (DebugUtils.isNotSuccessCode(config.getmAppID())) {
                json.appVersion = info.versionName + "(" + info.versionCode + ")";
            } else
                json.appVersion = config.getmVersion();

            json.debugSdkVersion = "1.4.1.0";
            json.osType = 1;
            json.arch = CommonConstants.DEVICE_CPU_ABI;
            json.deviceId = CommonConstants.sUserTag;
            json.deviceSysVersion = CommonConstants.OS_VERSION;
            json.deviceType = CommonConstants.DEVICE_BRAND;
            json.deviceModel = CommonConstants.DEVICE_MODEL;
            json.rom = CommonConstants.DEVICE_MANUFACTURER;
            // getOffset at the current instant includes daylight saving, and integer division by
            // 3600000 truncates toward zero: UTC+8 gives 28800000/3600000 = 8, UTC+5:30 gives
            // 19800000 ms and so 5, and UTC-3:30 gives -3.
            json.timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
            // Converts milliseconds to whole seconds by dropping the remainder, so 1700000000999
            // becomes 1700000000.
            json.launchTimestamp = System.currentTimeMillis() / 1000L;
            json.deviceName = CommonConstants.DEVICE_MODEL;
            json.deviceIp = CommonConstants.sCurrentAppId = DeviceUtils2.getIpAddress();
            json.pluginVersion = config.getmPluginVersion();
            json.engineType = config.getmEngineType();
            json.runMode = 1;
            // This must stay last, because json is passed with all the fields above already set; a
            // field assigned after this call would not be in the object that was signed.
            json.sign = DebugUtils.signObject(json, config.getmAppKey());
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

    public String getArch() {
        return arch;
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

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSysVersion() {
        return deviceSysVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getEngineType() {
        return engineType;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getLaunchTimestamp() {
        return launchTimestamp;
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

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getRom() {
        return rom;
    }

    public int getRunMode() {
        return runMode;
    }

    public String getSign() {
        return sign;
    }

    public int getTimeZone() {
        return timeZone;
    }

    /**
     * Checks only appId, groupId, packageName, appVersion, debugSdkVersion, osType, deviceId and
     * sign, so device details, timeZone, plugin version, engine type and run mode may be empty or
     * zero. A fromConfig that threw on the app ID leaves appId at 0 and fails the first test.
     */
    public boolean isValid() {
        if (appId <= 0) {
            return false;
        }
        // TextUtils.isEmpty rejects both null and the empty string.
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (TextUtils.isEmpty(appVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(debugSdkVersion)) {
            return false;
        }
        // osType must be positive; fromConfig sets 1, so this fails only if filling stopped before
        // that step or setOsType stored 0 or less.
        if (osType <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        if (TextUtils.isEmpty(sign)) {
            return false;
        }
        return true;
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

    public void setArch(String arch) {
        this.arch = arch;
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

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSysVersion(String deviceSysVersion) {
        this.deviceSysVersion = deviceSysVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLaunchTimestamp(long launchTimestamp) {
        this.launchTimestamp = launchTimestamp;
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

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

}
