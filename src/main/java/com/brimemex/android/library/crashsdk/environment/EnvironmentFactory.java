package com.brimemex.android.library.crashsdk.environment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.brimemex.android.library.crashsdk.BuildConfig;
import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds version data that does not change during the process, captured by capture().
 */
public final class EnvironmentFactory implements CrashEnvironment {
    private static CrashEnvironment instance;
    private final Logger2 log
            = Logger2.create("CrashSDK.ApplicationRunningEnvironment");

    // SDK版本号
    private String sdkVersion;
    // 应用版本号
    private String appVersion;
    // 设备当前系统
    private String deviceSystem;

    private EnvironmentFactory() {
    }

    public static synchronized CrashEnvironment getInstance() {
        if (instance == null) {
            instance = new EnvironmentFactory();
        }
        return instance;
    }

    /*
     * 捕获运行时环境
     */
    @Override
    public void capture() {
        // Same precondition as the crash environment: the context must already be set.
        Context context = CrashCore.sContext;
        if (context == null) {
            throw new IllegalArgumentException("Current context don't allow be null.");
        }
        // 当前SDK的版本
        sdkVersion = BuildConfig.VERSION_NAME;
        // 应用的版本
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        // If the package lookup fails, appVersion becomes "" rather than null, so isCaptured()
        // still returns true.
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // Formatted as versionName followed by versionCode in parentheses, for example
            // "1.2(34)".
            appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } else {
            appVersion = "";
        }
        // 系统版本
        deviceSystem = Build.VERSION.RELEASE;
        log.debug("/init: " + toString());
    }

    @Override
    public boolean isCaptured() {
        // False only before capture() runs. After capture(), both fields are always non-null.
        return appVersion != null && sdkVersion != null;
    }

    @Override
    public JSONObject toJson() {
        // 版本信息
        JSONObject gameData = new JSONObject();
        try {
            gameData.put(JsonKeys.KEY_SDK_VERSION, sdkVersion);
            gameData.put(JsonKeys.KEY_APP_VERSION, appVersion);
            gameData.put(JsonKeys.KEY_DEVICE_SYSTEM, deviceSystem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("/toJSON: " + gameData.toString());
        return gameData;
    }

    @Override
    public String toString() {
        return "\n{" +
                "sdkVersion = " + sdkVersion +
                "\nappVersion = " + appVersion +
                "\ndeviceSystem = " + deviceSystem +
                '}';
    }

    /**
     * JSON的key值
     */
    public static final class JsonKeys {
        /**
         * These fields are not final. Reassigning them changes the field names in every later
         * toJson() output.
         */
        public static String KEY_SDK_VERSION = "sdkVersion";
        public static String KEY_APP_VERSION = "appVersion";
        public static String KEY_DEVICE_SYSTEM = "deviceSystem";
    }
}
