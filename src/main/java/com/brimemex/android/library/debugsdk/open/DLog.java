/*
 * Static entry point that turns either manifest meta-data (init_app) or explicit arguments
 * (init_sdk) into a DLogConfig, then, once a device tag is known, hands it to innerInit, which
 * creates the shared LogManager or registers further app IDs on it. The logging, exception and
 * report methods all forward to that one LogManager held in sDLogControlCenter. While it is still
 * null they only warn or silently return. Init must therefore finish before any log line is
 * written. The first init also fixes the application context and the initial upload timestamp for
 * the whole process.
 */
package com.brimemex.android.library.debugsdk.open;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.queue.LogManager;
import com.brimemex.android.library.debugsdk.util.DebugUtils;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DLog {
    /**
     * Null until innerInit or autoInit has built a LogManager; every forwarding method tests it
     * first, so calls made before init are dropped.
     */
    private static LogManager sDLogControlCenter;
    /**
     * App IDs that have already gone through innerInit; a repeat ID returns early, so each ID is
     * created or registered at most once.
     */
    private static final ArrayList<String> sInitIDList = new ArrayList<>();
    /**
     * Nothing in this class changes it, so manifest reading stays enabled; getAutoConfigBuilder
     * returns null whenever it is false.
     */
    private static boolean sIsAuto = true;
    public static boolean sDebug;
    /**
     * Set only by the first init_app or init_sdk call, while the shared sContext is still null, to
     * the application context that getAutoConfigBuilder needs for reading manifest meta-data.
     */
    public static Context sApplicationContext;

    /**
     * Each constant carries a fixed int code, 0 for CUSTOM through 4 for JAVA, read back by
     * getValue.
     */
    public enum UserExceptionCategory {
        /**
         * 自定义
         */
        CUSTOM(0),
        /**
         * C#异常
         */
        CSharp(1),
        /**
         * Lua 异常
         */
        Lua(2),
        /**
         * JS 异常
         */
        JS(3),
        /**
         * Java 异常
         */
        JAVA(4);

        private int value;

        UserExceptionCategory(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Builds the LogManager from the manifest config alone and returns true. When
     * getAutoConfigBuilder yields null (no context or bad meta-data) it returns false and leaves
     * sDLogControlCenter untouched. innerInit uses it so a manifest-declared app owns the manager
     * before another app ID is registered on it.
     */
    private static boolean autoInit() {
        DLogConfig.Builder builder = getAutoConfigBuilder();
        if (builder != null) {
            sDLogControlCenter = LogManager.getInstance(builder.build());
            DebugLogger.info("debug sdk auto init success");
            return true;
        }
        DebugLogger.info("debug sdk auto init failed");
        return false;
    }

    public static void d(String tag, String msg) {
        d(tag, "", msg);
    }

    public static void e(String tag, String msg) {
        e(tag, "", msg);
    }

    /**
     * Returns null rather than an empty list before init, so callers must check for null.
     */
    public static List<File> getAllFilesInfo() {
        if (sDLogControlCenter == null) {
            DebugLogger.warn("debug sdk should init first!");
            return null;
        }
        return sDLogControlCenter.getLogFiles();
    }

    private static DLogConfig.Builder getAutoConfigBuilder() {

        // Both the application context and the auto flag are required; without them the manifest
        // cannot be read.
        if (sApplicationContext == null || !sIsAuto) {
            return null;
        }
        PackageManager manager = sApplicationContext.getPackageManager();
        Bundle meta;
        try {
            // Reads the application's manifest meta-data; if the app declares none the bundle is
            // null and the next call throws, which the catch below turns into a null result.
            meta = manager.getApplicationInfo(sApplicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String appID = meta.getString("debug_appId", "");
            String appKey = meta.getString("debug_appKey", "");
            // debug_net defaults to 1; 1 selects the mainland host and any other value the
            // overseas one.
            int netType = meta.getInt("debug_net", 1);
            // replace strips every occurrence of the prefix, not only a leading one: "ID_123"
            // becomes "123".
            String shortID = appID.replace("ID_", "");
            // The stripped ID must make isNotSuccessCode return true here; otherwise the throw is
            // caught below and auto init yields null.
            if (!DebugUtils.isNotSuccessCode(shortID)) {
                throw new IllegalArgumentException("meta data appId type do not match!");
            }
            String shortKey = appKey.replace("KEY_", "");
            String mExtraFile = meta.getString("debug_extraFile", "");
            String pluginVersion = meta.getString("debug_pluginVersion", "");
            // Engine type defaults to 16 when the key is absent.
            int enginType = meta.getInt("debug_engineType", 16);

            DLogConfig.Builder builder = new DLogConfig.Builder()
                    .setAppId(shortID)
                    .setAppKey(shortKey)
                    .setNet(netType == 1 ? DLogConfig.NetType.NET_MAINLAND : DLogConfig.NetType.NET_OVERSEA)
                    .setExtraFile(mExtraFile).setEngineType(enginType).setPluginVersion(pluginVersion);

            DebugLogger.info("debug sdk auto init success");
            return builder;

        } catch (Exception e) {
            DebugLogger.error("debug sdk auto init failed");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Continues init once a device tag exists in sUserTag. When none is cached yet, it asks
     * DeviceUtils for one with the access type matching the config's host, and innerInit runs from
     * the listener with the received ID. Otherwise innerInit runs at once.
     */
    private static synchronized void getDeviceID(final DLogConfig dlogConfig) {


        if (TextUtils.isEmpty(LogConstants.CommonConstants.sUserTag)) {
            DeviceUtils.getDeviceUUID(sApplicationContext,
                    dlogConfig.mNetHost == DLogConfig.NetType.NET_MAINLAND ?
                            BaseframeworkAccessType.MAIN_LAND : BaseframeworkAccessType.OVERSEA, new MiitSDKListener() {
                @Override
                public void onMiitSDKFinishValidation(String miitID) {
                    // Caching the ID means later init calls take the direct branch and skip the
                    // device lookup.
                    LogConstants.CommonConstants.sUserTag = miitID;
                    // 拿到设备id后初始化
                    innerInit(dlogConfig);
                }
            });
        } else {
            // 已经拿到设备id，直接初始化
            innerInit(dlogConfig);
        }
    }

    public static void i(String tag, String msg) {
        i(tag, "", msg);
    }

    /**
     * sdk 初始化
     *
     * @param context   必传，
     * @param extraFile 非必传，各个平台和引擎的log文件都需要传进来.一般是固定的。
     */
    public static synchronized void init_app(Context context, String extraFile) {

        // Fails fast with a NullPointerException instead of storing a null context.
        if (context == null)
            throw new NullPointerException("DEBUG_SDK init_app context is null!");

        // Only the first init fixes the context, and getApplicationContext keeps an Activity
        // passed in by the caller from being held statically.
        if (LogConstants.CommonConstants.sContext == null) {
            context = context.getApplicationContext();
            sApplicationContext =
                    (LogConstants.CommonConstants.sContext = context);
        }

        // Seeds the last upload time once, in whole seconds: 5,500 ms since the epoch gives 5.
        if (LogConstants.CommonConstants.sLastUploadTime == 0) {
            LogConstants.CommonConstants.sLastUploadTime = System.currentTimeMillis() / 1000L;
        }

        DLogConfig.Builder builder = getAutoConfigBuilder();
        // Unlike the auto path, init_app requires the manifest to yield a builder and throws
        // otherwise.
        if (builder == null) {
            throw new NullPointerException("DEBUG_SDK init_app manifest build data failure!");
        }
        // A non-empty argument overrides debug_extraFile from the manifest; null or empty keeps
        // the manifest value.
        if (!TextUtils.isEmpty(extraFile)) {
            builder.setExtraFile(extraFile);
        }
        DebugLogger.info("init_app start");
        DLogConfig dLogConfig = builder.build();
        getDeviceID(dLogConfig);
    }

    /**
     * sdk 初始化
     *
     * @param context   必传，会用到application context
     * @param extraFile 非必传，各个平台和引擎的log文件都需要传进来.一般是固定的。
     */
    public static synchronized void init_sdk(Context context, String appID,
                                             String appKey, String version, DLogConfig.NetType netHost, String extraFile) {

        // Rejects the ID when isNotSuccessCode returns true, the opposite outcome from the one the
        // manifest path in getAutoConfigBuilder demands.
        if (DebugUtils.isNotSuccessCode(appID))
            throw new IllegalArgumentException("DEBUG_SDK appID " + appID + " type init error!");
        if (context == null)
            throw new NullPointerException("DEBUG_SDK init_sdk context is null!");

        if (LogConstants.CommonConstants.sContext == null) {
            context = context.getApplicationContext();
            sApplicationContext =
                    (LogConstants.CommonConstants.sContext = context);
        }


        if (LogConstants.CommonConstants.sLastUploadTime == 0) {
            LogConstants.CommonConstants.sLastUploadTime = System.currentTimeMillis() / 1000L;
        }

        // build returns null if appID or appKey is empty, so both must be non-empty here; engine
        // type and plugin version keep their defaults of 0 and null.
        DLogConfig.Builder builder = new DLogConfig.Builder()
                .setAppId(appID)
                .setAppKey(appKey)
                .setVersion(version)
                .setNet(netHost)
                .setExtraFile(extraFile);
        DLogConfig dLogConfig = builder.build();
        DebugLogger.info("init_sdk start");
        getDeviceID(dLogConfig);
    }

    /**
     * Finishes init for one config: throws if isValid fails, then records the app ID and returns
     * early on a repeat. With no manager yet, an ID for which isNotSuccessCode is true becomes the
     * manager's own config. For any other ID, autoInit first tries the manifest config and this
     * config is registered on top of it. If autoInit fails, the manager is created from this
     * config. Once a manager exists, later configs are only registered on it.
     */
    private static synchronized void innerInit(final DLogConfig dlogConfig) {
        if (!dlogConfig.isValid())
            throw new NullPointerException("innerInit: dlogConfig param is invalid");

        if (!sInitIDList.contains(dlogConfig.getmAppID())) {
            sInitIDList.add(dlogConfig.getmAppID());

        } else {
            return;
        }

        boolean isInitMyApp = DebugUtils.isNotSuccessCode(dlogConfig.getmAppID());

        if (sDLogControlCenter == null) {
            DebugLogger.info("control center not init");
            if (isInitMyApp) {
                sDLogControlCenter = LogManager.getInstance(dlogConfig);
            } else if (autoInit()) {
                sDLogControlCenter.registerApp(dlogConfig);
            } else {
                sDLogControlCenter = LogManager.getInstance(dlogConfig);
            }
        } else {
            DebugLogger.info("already init!");
            sDLogControlCenter.registerApp(dlogConfig);
        }

        DebugLogger.info("Init union mode = " + sDLogControlCenter.isAppMode());
    }

    /**
     * 手动上报
     *
     * @param filePaths 文件全路径
     * @param callback  回调。
     */
    public static void manualReport(List<String> filePaths, IDLogCallback callback) {
        // A null callback makes the whole call a no-op, since there is nowhere to deliver a
        // result.
        if (callback == null) {
            return;
        }
        if (sDLogControlCenter == null) {
            DebugLogger.warn("manualReport: debug sdk should init first!");
            if (callback != null) {
                // Before init the caller still gets a result: RESULT_ERROR_NO_INIT with a null
                // response.
                callback.onFinish(DLogResultCode.RESULT_ERROR_NO_INIT, "debug sdk should init first!", null);
            }
            return;
        }
        sDLogControlCenter.manualReport(filePaths, callback);
    }

    /**
     * Exception reports made before init are dropped without any log line, unlike the logging
     * methods, which warn.
     */
    public static void postCatchException(Throwable throwable) {
        if (sDLogControlCenter == null) {
            return;
        }
        sDLogControlCenter.reportException(throwable, null, null);
    }

    public static void postCatchException2(Throwable throwable, TreeMap<String, String> extras) {
        if (sDLogControlCenter == null) {
            return;
        }
        sDLogControlCenter.reportException(throwable, extras, null);
    }

    /**
     * 用户自定义上报异常堆栈
     *
     * @param category    异常分类
     * @param title       异常标题
     * @param msg         异常信息
     * @param attachments 附加列表
     */
    public static void userException(UserExceptionCategory category, String title, String msg, List<String> attachments) {
        if (sDLogControlCenter == null) {
            return;
        }
        // Passes the category and attachments on with neither an extras map nor an extras string.
        sDLogControlCenter.reportUserException(category, title, msg, attachments, null, null);
    }

    /**
     * 用户自定义上报异常堆栈
     *
     * @param category    异常分类
     * @param title       异常标题
     * @param msg         异常信息
     * @param attachments 附加列表
     * @param extras      自定义参数
     */
    public static void userException2(UserExceptionCategory category, String title, String msg, List<String> attachments, TreeMap<String, String> extras) {
        if (sDLogControlCenter == null) {
            return;
        }
        sDLogControlCenter.reportUserException(category, title, msg, attachments, extras, null);
    }

    public static void w(String tag, String msg) {
        w(tag, "", msg);
    }

    /**
     * The three-argument forms fill content and logVersion with empty strings and logType with 0
     * before delegating to the full overload.
     */
    public static void d(String tag, String subTag, String msg) {
        d(tag, subTag, msg, "", "", 0);
    }

    public static void e(String tag, String subTag, String msg) {
        e(tag, subTag, msg, "", "", 0);
    }

    public static void i(String tag, String subTag, String msg) {
        i(tag, subTag, msg, "", "", 0);
    }

    public static void w(String tag, String subTag, String msg) {
        w(tag, subTag, msg, "", "", 0);
    }


    /**
     * Full form of each log call: forwards to writeLog with level 1, while the i, w and e forms
     * pass 2, 3 and 4; before init each one only warns.
     */
    public static void d(String tag, String subTag,
                         String msg, String content, String logVersion, int logType) {

        if (sDLogControlCenter != null) {
            sDLogControlCenter.writeLog(tag, subTag, msg, content, logVersion, logType, 1);
        } else {
            DebugLogger.warn("debug sdk should init first!");
        }
    }

    public static void e(String tag, String subTag,
                         String msg, String content, String logVersion, int logType) {

        if (sDLogControlCenter != null) {
            sDLogControlCenter.writeLog(tag, subTag, msg, content, logVersion, logType, 4);
        } else {
            DebugLogger.warn("debug sdk should init first!");
        }
    }

    public static void i(String tag, String subTag,
                         String msg, String content, String logVersion, int logType) {

        if (sDLogControlCenter != null) {
            sDLogControlCenter.writeLog(tag, subTag, msg, content, logVersion, logType, 2);
        } else {
            DebugLogger.warn("debug sdk should init first!");
        }
    }


    public static void w(String tag, String subTag,
                         String msg, String content, String logVersion, int logType) {

        if (sDLogControlCenter != null) {
            sDLogControlCenter.writeLog(tag, subTag, msg, content, logVersion, logType, 3);
        } else {
            DebugLogger.warn("debug sdk should init first!");
        }
    }

    /**
     * Same as the one-argument form but also passes msg as the third reportException argument.
     */
    public static void postCatchException(Throwable throwable, String msg) {
        if (sDLogControlCenter == null) {
            return;
        }
        sDLogControlCenter.reportException(throwable, null, msg);
    }

    /**
     * 用户自定义上报异常堆栈
     *
     * @param category    异常分类
     * @param title       异常标题
     * @param msg         异常信息
     * @param attachments 附加列表
     * @param extras      自定义参数
     */
    public static void userException(UserExceptionCategory category, String title, String msg, List<String> attachments, String extras) {
        // This overload sends extras as a plain string in the last slot, whereas userException2
        // sends a TreeMap in the fifth.
        if (sDLogControlCenter == null) {
            return;
        }
        sDLogControlCenter.reportUserException(category, title, msg, attachments, null, extras);
    }
}
