/*
 * Holds one process-wide snapshot of device and process state. capture() overwrites each field
 * from the context, CrashCore settings and helper utilities, then drops the cached JSON. toJson()
 * lazily rebuilds that JSON from the fields and caches it, and isCaptured() tells whether any
 * capture has run. capture() must come before toJson(); otherwise toJson() returns zeros and
 * nulls, or the data of the last capture.
 */
package com.brimemex.android.library.crashsdk.environment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.util.ConfigLoader;
import com.brimemex.android.library.crashsdk.util.DiskUtils;
import com.brimemex.android.library.crashsdk.util.InitTimeRecorder;
import com.brimemex.android.library.crashsdk.util.LogcatReader;
import com.brimemex.android.library.crashsdk.util.NetworkUtils;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A snapshot of device and process state, refreshed on each call to capture(). The ANR handler
 * calls it at the moment of the crash.
 */
public final class DefaultCrashEnvironment implements CrashEnvironment {
    /**
     * Created lazily by getInstance() and kept for the life of the process, so every caller shares
     * one snapshot and each new capture replaces the data all of them see.
     */
    private static CrashEnvironment instance;
    private final Logger2 log
            = Logger2.create("CrashSDK.ApplicationCrashEnvironment");

    // 错误发生的时间
    private long crashTimestamp;
    // 进程到现在启动经过的时间
    private long processUpTime;
    // 额外信息
    private String extraInfo;
    // 磁盘总大小
    private String diskTotal;
    // 磁盘可用大小
    private String diskFree;
    // 内存空间总大小
    private String ramTotal;
    // 内存空间可用大小
    private String ramFree;
    // RAM占用情况
    private String ramUsage;
    // 电池剩余电量
    private String batteryFree;
    // 设备方向 竖屏/横屏
    private int orientation;
    // 当前的语言
    private String language;
    // 当前所在国家、地区
    private String country;
    // 网络连接类型
    private String netType;
    // 设备网络ip
    private String deviceIp;
    // 系统日志
    private String logcat;
    // 错误文件扩展文件名
    private String extraFileName;
    // 分组ID
    private String groupId;
    // 包含所有信息的json
    private JSONObject environmentJson;

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public static synchronized CrashEnvironment getInstance() {
        if (instance == null) {
            instance = new DefaultCrashEnvironment();
        }
        return instance;
    }

    /*
     * 捕获崩溃环境
     */
    @Override
    public void capture() {
        // The context is checked before any field is touched, so a null context throws and leaves
        // the previous snapshot and cached JSON as they were. Times are truncated to whole
        // seconds: 12999 ms since the recorded process start is stored as an uptime of 12.
        Context context = CrashCore.sContext;
        if (context == null) {
            throw new IllegalArgumentException("Current context don't allow be null.");
        }

        // 错误发生的时间戳
        crashTimestamp = System.currentTimeMillis() / 1000;
        // 程序运行的时间
        processUpTime = (SystemClock.uptimeMillis() - InitTimeRecorder.getProcessStartTime(context)) / 1000;
        // 额外信息
        extraInfo = CrashCore.INSTANCE.getExtraInfo() == null ? "" : CrashCore.INSTANCE.getExtraInfo();
        // 磁盘总大小
        diskTotal = DiskUtils.getTotalStorageText();
        // 磁盘可用大小
        diskFree = DiskUtils.getAvailableStorageText();
        // 内存空间总大小
        ramTotal = DiskUtils.getTotalMemoryText(context);
        // 内存空间可用大小
        ramFree = DiskUtils.getAvailableMemoryText(context);
        // RAM占用情况
        ramUsage = DiskUtils.getAppMemoryText(context);
        // 电池剩余电量
        batteryFree = DiskUtils.getBatteryLevelText(context);
        // 设备方向 竖屏/横屏
        int oriInt = context.getResources().getConfiguration().orientation;
        // Only portrait is kept as such; every other value, including undefined and square, is
        // stored as landscape.
        if (oriInt == Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        // 获取当前的语言
        language = Locale.getDefault().getLanguage();
        // 获取当前的国家、地区
        country = Locale.getDefault().getCountry();
        // 获取当前的网络类型
        netType = ConfigLoader.getNetworkType(context);
        // 获取当前设备Ip地址
        deviceIp = NetworkUtils.getIpAddress();
        // 当前进程logcat
        logcat = LogcatReader.readLogcat();
        // 扩展文件名
        String extraFilePath = CrashCore.INSTANCE.extraFilePath;
        // extraFileName changes only when the path is non-empty and names an existing regular
        // file. Otherwise it keeps the value from an earlier capture, or null before any.
        if (!TextUtils.isEmpty(extraFilePath)) {
            File extraFile = new File(extraFilePath);
            if (extraFile.exists() && extraFile.isFile()) {
                extraFileName = new File(extraFilePath).getName();
            }
        }
        // 分组ID
        groupId = CrashCore.sUserStrategy.getGroupID();

        // Drops the cached JSON so that toJson() rebuilds it from this snapshot instead of
        // returning data from an earlier crash.
        environmentJson = null;
        // Logged only after every field, groupId included, has been overwritten.
        log.debug("crash env record finish.");
    }

    @Override
    public boolean isCaptured() {
        // crashTimestamp stays 0 until the first capture(), and capture() stores epoch seconds,
        // which are nonzero.
        return crashTimestamp != 0;
    }

    /**
     * A JSONException stops the filling partway, and the partly filled object is still cached and
     * returned until the next capture().
     */
    @Override
    public JSONObject toJson() {
        // Built once per capture and then cached. Every caller receives the same object, so
        // changes to it persist until the next capture().
        if (environmentJson == null) {
            environmentJson = new JSONObject();
            try {
                // Written in seconds; ANRCrashHandler reads this key with getLong and multiplies
                // it by 1000 to name its .anr file.
                environmentJson.put(Keys.KEY_CRASH_TIMESTAMP, crashTimestamp);
                environmentJson.put(Keys.KEY_PROCESS_UP_TIME, processUpTime);
                environmentJson.put(Keys.KEY_EXTRA_INFO, extraInfo);
                environmentJson.put(Keys.KEY_DISK_TOTAL, diskTotal);
                environmentJson.put(Keys.KEY_DISK_FREE, diskFree);
                environmentJson.put(Keys.KEY_RAM_TOTAL, ramTotal);
                environmentJson.put(Keys.KEY_RAM_FREE, ramFree);
                environmentJson.put(Keys.KEY_RAM_USAGE, ramUsage);
                environmentJson.put(Keys.KEY_BATTERY_FREE, batteryFree);
                // Stored as the int Configuration constant, not as text.
                environmentJson.put(Keys.KEY_ORIENTATION, orientation);
                environmentJson.put(Keys.KEY_LANGUAGE, language);
                environmentJson.put(Keys.KEY_COUNTRY, country);
                environmentJson.put(Keys.KEY_NET_TYPE, netType);
                environmentJson.put(Keys.KEY_DEVICE_IP, deviceIp);
                environmentJson.put(Keys.KEY_LOGCAT, logcat);
                // Android's JSONObject.put removes the key when the value is null, so
                // extraFileName, like any other null string here, is absent from the output rather
                // than written as null.
                environmentJson.put(Keys.KEY_EXTRA_FILE_NAME, extraFileName);
                environmentJson.put(Keys.KEY_GROUP_ID, groupId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            log.debug("/groupId: " + groupId);
            // optString returns an empty string when the key is absent, so this line shows whether
            // groupId actually reached the JSON.
            log.debug("/groupId: " + environmentJson.optString(Keys.KEY_GROUP_ID));
            log.debug("/toJSON: " + environmentJson.toString());
        }
        return environmentJson;
    }

    /**
     * extraFileState is read from CrashCore at call time rather than from the snapshot.
     * crashEnvironmentData prints null until toJson() has run since the last capture().
     */
    @Override
    public String toString() {
        return "ApplicationCrashEnvironment{" +
                "LOG=" + log +
                ", crashTimestamp=" + crashTimestamp +
                ", processUpTime=" + processUpTime +
                ", extraInfo='" + extraInfo + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", ramUsage='" + ramUsage + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", netType='" + netType + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", logcat='" + logcat + '\'' +
                ", extraFileName='" + extraFileName + '\'' +
                ", extraFileState='" + CrashCore.INSTANCE.extraFileState + '\'' +
                ", groupId='" + groupId + '\'' +
                ", crashEnvironmentData=" + environmentJson +
                '}';
    }

    /**
     * Names of the JSON fields written by toJson(). As static final string constants they are
     * compiled into the code that uses them, such as ANRCrashHandler, so changing a value requires
     * recompiling those users too.
     */
    public static final class Keys {
        public static final String KEY_CRASH_TIMESTAMP = "crashTimestamp";
        public static final String KEY_PROCESS_UP_TIME = "processUpTime";
        public static final String KEY_EXTRA_INFO = "extraInfo";

        public static final String KEY_DISK_TOTAL = "diskTotal";
        public static final String KEY_DISK_FREE = "diskFree";
        public static final String KEY_RAM_TOTAL = "ramTotal";
        public static final String KEY_RAM_FREE = "ramFree";
        public static final String KEY_RAM_USAGE = "ramUsage";
        public static final String KEY_BATTERY_FREE = "batteryFree";
        public static final String KEY_ORIENTATION = "orientation";

        public static final String KEY_LANGUAGE = "language";
        public static final String KEY_COUNTRY = "country";
        public static final String KEY_NET_TYPE = "netType";
        public static final String KEY_DEVICE_IP = "deviceIp";
        public static final String KEY_LOGCAT = "logcat";
        public static final String KEY_EXTRA_FILE_NAME = "extraFileName";
        public static final String KEY_EXTRA_FILE_STATE = "extraFileState";
        public static final String KEY_GROUP_ID = "groupId";
    }
}
