package com.brimemex.android.library.debugsdk.queue;

import static com.brimemex.android.library.debugsdk.log.LogConstants.CommonConstants.OS_VERSION;
import static com.brimemex.android.library.debugsdk.util.DebugUtils.COMPACT_DATE_FORMAT;
import static com.brimemex.android.library.debugsdk.util.DebugUtils.DATE_FORMAT;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.BuildConfig;
import com.brimemex.android.library.debugsdk.log.LogConstants.CommonConstants;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.model.TriggerEvent;
import com.brimemex.android.library.debugsdk.model.WriteConfig;
import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.network.Callback2;
import com.brimemex.android.library.debugsdk.network.DebugUploader;
import com.brimemex.android.library.debugsdk.net.json.InitResponseData;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigData;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigPathInfo;
import com.brimemex.android.library.debugsdk.net.json.ManualReportData;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.open.IDLogCallback;
import com.brimemex.android.library.debugsdk.protocol.CLogProtocol;
import com.brimemex.android.library.debugsdk.protocol.LogProtocol;
import com.brimemex.android.library.debugsdk.util.DebugUtils;
import com.brimemex.android.library.debugsdk.util.NetworkUtils;
import com.brimemex.android.library.debugsdk.util.NetworkUtils.NetworkType;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * sdk的日志管理类
 */
public abstract class BaseLogger implements LogQueue, NetworkUtils.NetworkChangeListener {

    /**
     * Stays null until initNativeLogger runs after a successful init, and handleAction refuses
     * every write while it is null.
     */
    protected LogProtocol protocol;
    protected final boolean hasAppId; //true：有生成好的appid等信息;false:sdk初始信息都没有配置
    /**
     * Starts at 0, so the first write always measures free space, because now minus 0 exceeds one
     * minute.
     */
    protected long lastSpaceCheckTime;
    /**
     * Cached answer of hasEnoughSdCard, refreshed at most once a minute by doWriteLog2File.
     */
    protected boolean sdCardSpaceOk;
    /**
     * Starts at 0, so the first write finds itself outside the log day and sets this to today's
     * start.
     */
    protected long logDayStart;
    /**
     * Set by start2 and cleared when init fails or succeeds with the SDK enabled; onNetworkChanged
     * starts no new init while it is set.
     */
    protected volatile boolean initializing = false;
    /**
     * Holds configs passed to configure while the extra-upload switch is still unknown (-1),
     * without duplicates; flushPendingExtraConfigs uploads them or drops them.
     */
    protected ArrayList<DLogConfig> pendingExtraConfigs = new ArrayList<>();

    /**
     * -1 means the server has not answered, 0 means the server disabled the SDK, 1 means enabled;
     * report and configure branch on these values.
     */
    protected int initSwitch = -1; // 默认初始状态
    /**
     * 0 writes nothing; otherwise entries whose level is below this value are dropped.
     */
    protected int writeLevel = 0; // 日志写入等级
    /**
     * 0 turns console echo off entirely.
     */
    protected int consoleLevel = 1; // 控制台log输出等级
    protected int extraUploadSwitch = -1; // 额外的日志上传开关
    protected int userExceptionSwitch = -1; // 用户异常日志上传开关
    protected volatile boolean manualUploading = false; // 手动上传中
    /**
     * Joined with the group id to form requestId, e.g. group "g1" on the third accepted request
     * gives "g1_3"; it lives only in memory.
     */
    protected int requestCounter = 0; // 给每个请求一个唯一标识

    protected static final int ONE_MINUTE_MS = 60_000;
    /**
     * 24 × 60,000 × 60 = 86,400,000 ms; the product fits in an int.
     */
    protected static final long ONE_DAY_MS = 24 * ONE_MINUTE_MS * 60;
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes, the cap one log-day directory may hold.
     */
    protected static final long MAX_LOG_DIR_SIZE = 20 * 1024 * 1024;

    protected int userExceptionIntervalMs = ONE_MINUTE_MS; // user exception interval, one minute by default (以毫秒为单位)
    /**
     * Handle returned by protocol.init; 0 means no native instance, and stop sets it back to 0, so
     * every write checks it.
     */
    protected long instancePointer;

    protected DLogConfig config;
    /**
     * Id of the latest accepted manual upload, passed to onFinish by finishManualUpload.
     */
    private String requestId;
    /**
     * hasAppId is fixed here from DebugUtils.isNotSuccessCode on the app id; when false,
     * collectHistoryFiles deletes other entries in the root and doWriteLog2File skips the host
     * match.
     */
    public BaseLogger(DLogConfig config) {
        this.config = config;
        this.hasAppId = !DebugUtils.isNotSuccessCode(config.getmAppID());
    }

    /**
     * Called only from the init success path after the levels are set, so the header goes through
     * handleAction with the server's write level, and protocol and instancePointer are already in
     * place.
     */
    private void initNativeLogger() {
        protocol = CLogProtocol.getInstance();
        instancePointer = protocol.init(config);
        writeHeaderLog();
    }

    /**
     * When extra uploads are enabled, the logger's own config joins the queued ones and each is
     * passed to uploadExtraFile, which skips configs without an extra file; otherwise the queue is
     * emptied.
     */
    private void flushPendingExtraConfigs() {
        if (extraUploadSwitch == 1) {
            pendingExtraConfigs.add(config);
            for (DLogConfig config : pendingExtraConfigs) {
                uploadExtraFile(config);
            }
        } else {
            pendingExtraConfigs.clear();
        }
    }

    /**
     * Builds a WRITE event whose secret text describes the app, OS, SDK and locale; any failure,
     * such as a package lookup error, is printed and swallowed so init goes on.
     */
    private void writeHeaderLog() {
        try {
            PackageInfo pi = CommonConstants.sContext.getPackageManager().getPackageInfo(CommonConstants.sContext.getPackageName(), 0);
            String appVersion = pi.versionName + "(" + pi.versionCode + ")";
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // ZONE_OFFSET is in ms, so dividing by 3,600,000 gives whole hours and drops minutes:
            // an offset of 19,800,000 ms gives 5.
            int timeZone = calendar.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
            TriggerEvent event = new TriggerEvent();
            event.type = TriggerEvent.EventType.WRITE;
            WriteConfig writeConfig = new WriteConfig();
            boolean isMain = Looper.getMainLooper() == Looper.myLooper();
            writeConfig.host = config.getmAppID();
            writeConfig.secret = "header:appVersion=" + appVersion + ";packageName=" + pi.packageName + ";sysVersion=" + OS_VERSION
            + ";sdkVersion=" + BuildConfig.VERSION_NAME + ";countryCode=" + Locale.getDefault().getCountry()
            + ";language=" + Locale.getDefault().getLanguage() + ";timeZone=" + timeZone;
            // At the write level, so that the header heads every file whatever level the server sets.
            writeConfig.retryCount = Math.max(1, writeLevel);
            // Records whether the header was written from the main looper's thread.
            writeConfig.enabled = isMain;
            writeConfig.threadName = Thread.currentThread().getName();
            writeConfig.threadId = Thread.currentThread().getId();
            writeConfig.timestamp = System.currentTimeMillis();
            event.writeConfig = writeConfig;
            handleAction(event);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the switches to their pre-init values, so report then rejects with -2 and
     * onNetworkChanged may run init again; doWriteLog2File calls this when free space runs low.
     */
    @Override
    public void stop() {
        DebugLogger.error("finish: close CLogProtocol!");
        protocol.close(instancePointer);
        this.instancePointer = 0;
        initSwitch = -1;
        extraUploadSwitch = -1;
        writeLevel = 0;
    }

     /**
      * Measures the external files dir, or the internal files dir when external storage is
      * unavailable: 50,000 available blocks × 4096 bytes gives 204,800,000 bytes, which must be
      * strictly greater than the configured minimum. A StatFs IllegalArgumentException counts as
      * not enough.
      */
     protected boolean hasEnoughSdCard() {
        try {
            File baseDir = CommonConstants.sContext.getExternalFilesDir(null);
            if (baseDir == null) {
                baseDir = CommonConstants.sContext.getFilesDir();
            }
            String path = baseDir.getAbsolutePath();
            StatFs fs = new StatFs(path);
            long bSize = fs.getBlockSize();
            long aBlocks = fs.getAvailableBlocks();
            long size = aBlocks * bSize;
            if (size > config.getmMinSDCard()) {
                return true;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    // 当前写入时间是否在设置的日志天内
    protected boolean isWithinLogDay() {
        long now = System.currentTimeMillis();
        // Both bounds are exclusive, so a write exactly at logDayStart or exactly one day later
        // counts as outside and refreshes the day.
        return this.logDayStart < now && this.logDayStart + ONE_DAY_MS > now;
    }

    /**
     * File, group and app id come from the passed config while the app id and key used as
     * credentials come from this logger's own config; the upload is capped at 10 × 1024 × 1024 =
     * 10,485,760 bytes.
     */
    private void uploadExtraFile(DLogConfig config) {
        if (TextUtils.isEmpty(config.getmExtraFile())) {
            DebugLogger.warn(config.getmAppID() + " extra file empty value");
            return;
        }
        // 构造临时的cosFileModel用于上传,使用10M为限制
        CosFileModel cosFileModel = new CosFileModel(
                config.getmExtraFile(),
                config.getmGroupID(),
                this.config.getmAppID(),
                this.config.getmAppKey(),
                config.getmAppID(),
                DebugUtils.formatTime(System.currentTimeMillis(), COMPACT_DATE_FORMAT),
                0, 0, "",10 * 1024 * 1024L);
        DebugUploader.getInstance().uploadExtraFile(config, cosFileModel);
    }

    /**
     * Order matters on success: levels are stored before initNativeLogger so the header sees them,
     * the worker starts after the native instance exists, and history upload and queued extra
     * files follow.
     */
    @Override
    public void start2() {
        initializing = true;
        DebugUploader.getInstance().initApp(config, new Callback2<InitResponseData>() {
            @Override
            public void onSuccess(InitResponseData initData) {
                if (initData != null && initData.isEnableSdk()) {
                    writeLevel = initData.getLogWriteLevel();
                    initSwitch = 1;
                    consoleLevel = initData.getConsoleDebugLevel();
                    // Only switches console debugging on; a consoleLevel of 0 never turns an
                    // already enabled flag off.
                    if (!DLog.sDebug) {
                        DLog.sDebug = consoleLevel > 0;
                    }
                    DebugLogger.debug("init result: " + initData);
                    extraUploadSwitch = initData.isEnableExtraFileUpload() ? 1 : 0;
                    userExceptionSwitch = initData.isEnableUserException() ? 1 : 0;
                    // The server gives seconds; 30 becomes 30,000 ms.
                    userExceptionIntervalMs = initData.getUserExceptionRealUploadTimeInterval() * 1000;
                    initNativeLogger();
                    startWorker();
                    initializing = false;
                    uploadHistoryLogs(initData.getLogFileUploadType());
                    flushPendingExtraConfigs();
                    NetworkUtils.registerCallbacks(CommonConstants.sContext, BaseLogger.this);
                } else {
                    // With both switches at 0, configure ignores later calls, report rejects with
                    // -3, and no native logger exists, so handleAction refuses writes.
                    initSwitch = 0;
                    extraUploadSwitch = 0;
                }
            }

            @Override
            public void onFailure(String err) {
                DebugLogger.error("init err:" + err);
                initializing = false;
                NetworkUtils.registerCallbacks(CommonConstants.sContext, BaseLogger.this);
            }
        });
    }


    /**
     * Each model uploads on its own; on success its group directory, the parent of its current
     * file, is deleted as "uploaded", while failures are only logged and the files stay for the
     * next start.
     */
    private void uploadHistoryLogs(int logFileUploadType) {
        List<CosFileModel> cosFileList = collectHistoryFiles(logFileUploadType);
        if (cosFileList == null) {
            return;
        }
        for (final CosFileModel model : cosFileList) {
            DebugUploader.getInstance().uploadCosFile(config, model, new Callback2<String>() {
                @Override
                public void onSuccess(String result) {
                    // send success
                    DebugLogger.debug("history log " + model.getJoinedRemotePaths() + " send success ");
                    try {
                        DebugUtils.deleteFile(model.getCurrentFile().getParentFile(), "uploaded");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String err) {
                    try {
                        DebugLogger.error("history log " + model.getCurrentFile().getParentFile().getName() + " send err: " + err);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    protected abstract void startWorker();

    /**
     * THREAD gives a WorkerThread that receives requestId; every other mode gives a
     * LogManagerCache, which does not take it.
     */
    public static LogQueue createLogger(DLogConfig c, ThreadMode mode,String requestId) {
        switch (mode) {
            case THREAD:
                return new WorkerThread(c,requestId);
            default:
                return new LogManagerCache(c);
        }
    }


    @Override
    public abstract boolean enqueue(TriggerEvent action);

    /**
     * Ignored while the server has disabled the SDK; uploads at once when extra uploads are on,
     * queues the config while the switch is unknown, and empties the queue when they are off.
     */
    @Override
    public void configure(DLogConfig config) {
        if (initSwitch == 0) {
            DebugLogger.debug("mSwitch_init = " + initSwitch);
            return;
        } else {
            DebugLogger.debug("mSwitch_extra = " + extraUploadSwitch);
            switch (extraUploadSwitch) {
                case 1:
                    uploadExtraFile(config);
                    break;
                case -1:
                    if (!pendingExtraConfigs.contains(config)) {
                        pendingExtraConfigs.add(config);
                    }
                    break;
                case 0:
                    if (pendingExtraConfigs.size() > 0) {
                        pendingExtraConfigs.clear();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Only WRITE events are handled; the result says whether the native write succeeded.
     */
    protected boolean handleAction(TriggerEvent action) {
        // do not write before init task return
        if (action == null || !action.isValid() || protocol == null) {
            DebugLogger.error("write action null error");
            return false;
        }
        // do not write if native init fail
        if (instancePointer == 0) {
            DebugLogger.error("write error, mInstancePointer = " + instancePointer);
            return false;
        }
        if (action.type == TriggerEvent.EventType.WRITE) {
            return doWriteLog2File(action.writeConfig);
        }
        return false;
    }

    @Override
    public long getInterval(){
        // In milliseconds; one minute until init sets the server's value.
        return userExceptionIntervalMs;
    }

    // 筛选出当前需要上传的目录列表
    private List<CosFileModel> collectHistoryFiles(int logFileUploadType) {
        // config.getmDay() is subtracted in milliseconds from today's start, so day directories
        // parsed as older than that are deleted below.
        long today = DebugUtils.getTodayMillis() - config.getmDay();
        File rootDir = new File(config.getmRootPath());
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            return null;
        }

        File[] files = rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Without an app id, every entry in the root not named after the configured app id
                // is deleted, plain files included.
                if (!hasAppId&&!config.getmAppID().equals(pathname.getName())) {
                    DebugUtils.deleteFile(pathname, "sdk");
                    return false;
                }
                return pathname.isDirectory() && config.getmAppID().equals(pathname.getName());
            }
        });
        if (files != null && files.length == 0) {
            return null;
        }
        File[] logDirs = files[0].listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().equals("Log");
            }
        });
        if (logDirs == null || logDirs.length == 0) {
            return null;
        }
        File[] logDayDirs = logDirs[0].listFiles();
        if (logDayDirs == null || logDayDirs.length == 0) {
            return null;
        }
        List<CosFileModel> logsToCollect = new ArrayList<>();
        for (File f : logDayDirs) {
            // A day directory is kept if it is a directory, not older than the cutoff, listable,
            // and either non-empty or named as today; anything else is deleted as "expired".
            if (!f.isFile() && DebugUtils.parseTime(f.getName(), DATE_FORMAT) >= today && f.listFiles() != null &&
                    (f.listFiles().length != 0 || f.getName().equals(DebugUtils.formatNow(DATE_FORMAT)))) {
                collectLogFiles(f, logsToCollect);
            } else {
                // delete unneeded log days
                DebugUtils.deleteFile(f, "expired");
            }
        }
        // sort by dirname asc
        Collections.sort(logsToCollect, new Comparator<CosFileModel>() {
            @Override
            public int compare(CosFileModel a, CosFileModel b) {
                // Compares the timestamp prefix before '-' of each group directory name as
                // strings; equal prefixes or any exception count as equal.
                try {
                    // 比较误差,[传入时间-,没有-]，相等则当做相等处理
                    return a.getCurrentFile().getParentFile().getName().split("-")[0].compareTo(b.getCurrentFile().getParentFile().getName().split("-")[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        List<CosFileModel> finalList = null;
        if (logsToCollect.size() > 0) {
            // Type 1 keeps only the last model after the ascending sort, i.e. the newest group;
            // type 2 keeps all; any other type returns null and uploads nothing.
            switch (logFileUploadType) {
                case 1:
                    finalList = logsToCollect.subList(logsToCollect.size() - 1, logsToCollect.size());
                    break;
                case 2:
                    finalList = logsToCollect;
                    break;
                default:
                    break;
            }
        }
        if (finalList != null) {
            // For type 1 the list is a subList view, so removing through its iterator also removes
            // from logsToCollect.
            Iterator<CosFileModel> it = finalList.iterator();
            while (it.hasNext()) {
                CosFileModel next = it.next();
                // Models for which isSingleFileUpload is true are dropped from the upload and
                // their current file is deleted as "empty_log".
                if (next.isSingleFileUpload()) {
                    DebugLogger.debug("empty cosfilemodel, remove");
                    it.remove();
                    try {
                        DebugUtils.deleteFile(next.getCurrentFile(), "empty_log");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return finalList;
    }

    @Override
    public String report(List<String> filePathList, final IDLogCallback callback) {
        if (initSwitch == -1) {
            rejectManualUpload(callback, -2, "debug sdk no init.");
            return null;
        }
        if (initSwitch == 0) {
            rejectManualUpload(callback, -3, "debug sdk not switch on.");
            return null;
        }
        if (manualUploading) {
            rejectManualUpload(callback, -4, "still working, please wait.");
            return null;
        }
        // 用递增计数生成本次请求的唯一标识
        requestCounter++;
        requestId = config.getmGroupID() + "_" + requestCounter;

        // Set before the async config request, so a second report while this one runs is rejected
        // with -4.
        manualUploading = true;
        final String appId = config.getmAppID();
        // A HashSet, so caller and server paths that repeat are uploaded once.
        final Set<String> newPathList = new HashSet<>();
        if (filePathList != null) {
            DLog.d(appId, "DebugLog", "original extra path size = " + filePathList.size() + " list = " + Arrays.toString(filePathList.toArray()));
            newPathList.addAll(filePathList);
        }
        DebugUploader.getInstance().getManualConfig(config, new Callback2<ManualConfigData>() {
            @Override
            public void onSuccess(ManualConfigData manualConfigData) {
                if (!manualConfigData.isStatus()) {
                    finishManualUpload(callback, -6, "status switch off");
                    return;
                }
                // Example: serverTimestamp 1000, lastReportTimestamp 950, resubmitInterval 60
                // gives 50 < 60, so the request ends with -7.
                if (manualConfigData.getServerTimestamp() - manualConfigData.getLastReportTimestamp() < manualConfigData.getResubmitInterval()) {
                    finishManualUpload(callback, -7, "request too often, please wait." + "resubmitInterval:" + manualConfigData.getResubmitInterval() +
                            "s,from last time:" + (manualConfigData.getServerTimestamp() - manualConfigData.getLastReportTimestamp()) + "s");
                    return;
                }
                File externalDir = CommonConstants.sContext.getExternalFilesDir(null);
                if (externalDir == null) {
                    externalDir = CommonConstants.sContext.getFilesDir();
                }
                ManualConfigPathInfo[] pathInfos = manualConfigData.getPathInfos();
                // Server paths are resolved under the external files dir, or the internal one as
                // fallback; a path that canonicalizes outside it, such as one with "../", is
                // skipped.
                for (ManualConfigPathInfo pathInfo : pathInfos == null ? new ManualConfigPathInfo[0] : pathInfos) {
                    String p = externalDir.getAbsolutePath() + File.separator + pathInfo.getPath();
                    if (isInsideDir(externalDir, new File(p))) {
                        newPathList.add(p);
                    } else {
                        DLog.d(appId, "DebugLog", "skip path outside external files dir: " + pathInfo.getPath());
                    }
                }
                if (newPathList.size() == 0) {
                    finishManualUpload(callback, -8, "total size overload:final file size = 0, exit!");
                    return;
                }
                List<File> fileList = new ArrayList<>();
                int totalSize = 0;
                File f;
                // Every non-empty path is added to fileList, but only existing readable files add
                // their length to totalSize.
                for (String path : newPathList) {
                    if (!TextUtils.isEmpty(path)) {
                        f = new File(path);
                        if (f != null && f.exists() && f.isFile() && f.canRead()) {
                            totalSize += f.length();
                        }
                        fileList.add(f);
                    }
                }
                if (fileList.isEmpty()) {
                    finishManualUpload(callback, -8, "total size overload:final file size = 0, exit!");
                    return;
                }
                // Megabytes to bytes: 5 becomes 5,242,880.
                long maxTotalSize = manualConfigData.getTotalFileSize() * 1024L * 1024;
                if (totalSize > maxTotalSize) {
                    String msg = String.format("the total file size is %d B,with a maximum of %d MB.", totalSize, manualConfigData.getTotalFileSize());
                    finishManualUpload(callback, -9, msg);
                    return;
                }
                final CosFileModel cosFileModel = new CosFileModel(fileList, config.getmGroupID(), config.getmAppID(), config.getmAppKey(), config.getmAppID(),
                        DebugUtils.formatTime(System.currentTimeMillis(), COMPACT_DATE_FORMAT), 0, 0, requestId);
                uploadManualFile(cosFileModel, callback);
            }

            @Override
            public void onFailure(String err) {
                finishManualUpload(callback, -5, err);
            }
        });
        return requestId;
    }

    /**
     * Canonical paths resolve ".." and links; appending the separator keeps a sibling such as
     * ".../files2" from matching ".../files". An IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reports progress currentIndex / fileCount, e.g. 2 of 4 gives 0.5, then sends the current
     * file; both callbacks advance and call this again, so files go one at a time and a failure is
     * recorded without stopping the run. When resetIfFinished is true, an empty error report gives
     * code 1, otherwise -10.
     */
    private void uploadManualFile(final CosFileModel cosFileModel, final IDLogCallback callback) {
        if (callback != null) {
            callback.onProgress(1.0F * cosFileModel.getCurrentIndex() / cosFileModel.getFileCount());
        }
        // check if it's end
        if (cosFileModel.resetIfFinished()) {
            // 上报结果
            String error = cosFileModel.buildErrorReport();
            int code = 1;
            if (!TextUtils.isEmpty(error)) {
                code = -10;
            }
            finishManualUpload(callback, code, error);
        } else {
            DebugUploader.getInstance().reportManualFileWithCos(config, cosFileModel, new Callback2<ManualReportData>() {
                @Override
                public void onSuccess(ManualReportData response) {
                    DLog.d(config.getmAppID(), "DebugLog", "uploadManualFile success: " + cosFileModel.getCurrentFilePath());
                    cosFileModel.moveToNext();
                    uploadManualFile(cosFileModel, callback);
                }

                @Override
                public void onFailure(String err) {
                    DLog.d(config.getmAppID(), "DebugLog", "uploadManualFile failure: " + cosFileModel.getCurrentFilePath());
                    cosFileModel.fillCurrentErrorMsg(err);
                    cosFileModel.moveToNext();
                    uploadManualFile(cosFileModel, callback);
                }
            });
        }
    }

    // A refused request is answered at once and leaves the running upload and its requestId alone.
    private void rejectManualUpload(IDLogCallback callback, int code, String msg) {
        DLog.d(config.getmAppID(), "DebugLog", msg);
        if (callback != null) {
            callback.onFinish(code, msg, null);
        }
    }

    /**
     * Acts only while manualUploading is set, so each accepted request gets one onFinish and the
     * flag is cleared for the next report.
     */
    private void finishManualUpload(IDLogCallback callback, int code, String msg) {
        if(manualUploading){
            DLog.d(config.getmAppID(), "DebugLog", msg);
            manualUploading = false;
            if (callback != null) {
                callback.onFinish(code, msg, requestId);
            }
        }
    }

    private boolean doWriteLog2File(WriteConfig cfg) {
        // With an app id, only entries whose host matches this logger's app id are written.
        if (hasAppId && !cfg.host.equals(config.getmAppID())) {
            DebugLogger.error("doWriteLog2File: sdk thread log id not match, write error!");
            return false;
        }
        // double check space
        if (System.currentTimeMillis() - lastSpaceCheckTime > ONE_MINUTE_MS) {
            sdCardSpaceOk = hasEnoughSdCard();
            lastSpaceCheckTime = System.currentTimeMillis();
        }
        if (!sdCardSpaceOk) {
            DebugLogger.error("SDCard size < 200M");
            // 关闭
            stop();
            return false;
        }
        if (instancePointer == 0) {
            DebugLogger.error("instance pointer lost!");
            return false;
        }
        // control log output to system.
        if (consoleLevel > 0 && cfg.retryCount >= consoleLevel) {
            switch (cfg.retryCount) {
                case 1:
                    DebugLogger.debug(cfg.host + ": " + cfg.appKey + "-" + cfg.secret);
                    break;
                case 2:
                    DebugLogger.info(cfg.host + ": " + cfg.appKey + "-" + cfg.secret);
                    break;
                case 3:
                    DebugLogger.warn(cfg.host + ": " + cfg.appKey + "-" + cfg.secret);
                    break;
                case 4:
                    DebugLogger.error(cfg.host + ": " + cfg.appKey + "-" + cfg.secret);
                    break;
                default:
                    break;
            }
            DebugLogger.debug("log bytes size = " + cfg.secret.getBytes().length);
        }
        // check log level, do not write if mWriteLevel == 0 or else log level < mWriteLevel.
        if (writeLevel == 0 || cfg.retryCount < writeLevel) {
            return false;
        }
        // check day
        if (!isWithinLogDay()) {
            // refresh the log day
            logDayStart = DebugUtils.getTodayMillis();
        }
        long ret = protocol.write(instancePointer, cfg.retryCount, cfg.host, cfg.appKey, cfg.secret, cfg.threadName, cfg.threadId, cfg.timestamp, cfg.enabled);

        // A negative native result counts as a failed write.
        return ret >= 0;
    }

    // 收集指定目录路径中可以上传的log文件列表;会按照从最早到最晚的方式排列,生成若干个CosFileModel
    private void collectLogFiles(File logDayDir, List<CosFileModel> logsToCollect) {
        if (logDayDir == null || !logDayDir.exists()) {
            return;
        }
        TreeSet<File> treeSet = new TreeSet<>(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                String time1 = a.getName();
                String time2 = b.getName();
                return time1.split("-")[0].compareTo(time2.split("-")[0]);
            }
        });

        File[] logGroups = logDayDir.listFiles();
        for (File f : logGroups) {
            // Plain files and names without '-' are deleted as "illegal_group".
            if (f.isFile()||!f.getName().contains("-")) {
                DebugUtils.deleteFile(f, "illegal_group");
            } else {
                if (!f.getName().split("-")[1].equals(config.getmGroupID())) {
                    // append to treeset of file
                    treeSet.add(f);
                }
            }
        }
        // limit directory size to 20M
        while (DebugUtils.getFileSize(logDayDir) > MAX_LOG_DIR_SIZE && treeSet.size() > 0) {
            File first = treeSet.pollFirst();
            DebugUtils.deleteFile(first, "over_size");
        }
        // collect all group dir
        while (treeSet.size() > 0) {
            File f = treeSet.pollFirst();
            if (!f.isDirectory()) {
                continue;
            }
            File[] logFiles = f.listFiles();
            if (logFiles == null || logFiles.length == 0) {
                // delete empty group dir
                DebugUtils.deleteFile(f, "empty_group");
                continue;
            }
            List<File> collectedFiles = new ArrayList<>();
            String groupId = f.getName().split("-")[1];
            String appId = config.getmAppID();
            String appKey = config.getmAppKey();
            // The prefix is parsed as epoch milliseconds and formatted into the compact date
            // carried by the model.
            String date = DebugUtils.formatTime(Long.parseLong(f.getName().split("-")[0]), COMPACT_DATE_FORMAT);
            int errorCount = 0;
            int totalCount = 0;
            for (File logFile : logFiles) {
                // only collect valid files ending with .log
                if (logFile.getName().endsWith(".log")) {
                    // Only .log files with a native total count above 0 are collected and their
                    // error and total counts summed; other files are deleted as "illegal_file",
                    // and .log files counting 0 stay on disk.
                    if (protocol.getTotalCount(logFile.getAbsolutePath()) > 0) {
                        collectedFiles.add(logFile);
                        errorCount += protocol.getErrorCount(logFile.getAbsolutePath());
                        totalCount += protocol.getTotalCount(logFile.getAbsolutePath());
                    }
                } else {
                    DebugUtils.deleteFile(logFile, "illegal_file");
                }
            }
            CosFileModel c = new CosFileModel(collectedFiles, groupId, appId, appKey, appId, date, errorCount, totalCount, "");
            // A group is queued for upload only when its model reports itself valid.
            if (c.isValid()) {
                logsToCollect.add(c);
            }
        }

    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        // Init is retried only when a network is present, no init is running, and the server has
        // not answered yet.
        if (networkType == null || networkType == NetworkType.NETWORK_NO ||
                initializing || initSwitch != -1) {
            return;
        }
        // do init request
        start2();
    }

    @Override
    public boolean isFiltered(int logLv) {
        // for user exception
        return writeLevel == 0 || logLv < writeLevel;
    }

    @Override
    public boolean isClosed(){
        // Only a switch value of 1 from the server opens user-exception upload; -1 and 0 both
        // count as closed.
        return userExceptionSwitch != 1;
    }
}
