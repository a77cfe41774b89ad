/*
 * Routes log writes and exception reports from callers into LogQueue instances built by
 * BaseLogger.createLogger. One process-wide instance picks its layout at construction. When
 * appMode is true, one shared union queue serves every caller and registerApp reconfigures it.
 * Otherwise each app ID gets its own queue in a map, and writeLog looks it up by its host
 * argument. Long log text is cut into chunks under a byte cap before queuing; Throwables are
 * reduced to their root cause and passed to the user-exception path, which runs only in app mode.
 */
package com.brimemex.android.library.debugsdk.queue;

import android.os.Looper;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.model.TriggerEvent;
import com.brimemex.android.library.debugsdk.model.WriteConfig;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;
import com.brimemex.android.library.debugsdk.network.DebugUploader;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.open.IDLogCallback;
import com.brimemex.android.library.debugsdk.util.DebugUtils;
import com.brimemex.android.library.debugsdk.util.DeviceUtils2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogManager {
    private static LogManager instance;
    private LogQueue unionQueue;
    /**
     * Per-app queues keyed by app ID, filled only when appMode is false; writeLog reads it with
     * its host argument as the key.
     */
    private final ConcurrentHashMap<String, LogQueue> appQueues = new ConcurrentHashMap<>();
    /**
     * Set once from DebugUtils.isNotSuccessCode on the first config's app ID, and chooses between
     * the union queue and the per-app map for the object's whole life.
     */
    private final boolean appMode;

    private LogManager(DLogConfig config) {
        appMode = DebugUtils.isNotSuccessCode(config.getmAppID());
        initQueues(config);
    }

    // 单例模式获取实例
    public static LogManager getInstance(DLogConfig config) {
        // Only the first call builds the instance, so its config alone decides appMode and the
        // first queue; later calls return the same object whatever config they pass, and further
        // apps are added through registerApp.
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager(config);
                }
            }
        }
        return instance;
    }

    /**
     * In app mode the single union queue takes the new config; otherwise an unseen app ID gets a
     * new started queue with its own thread name, and a repeated ID leaves the existing queue
     * untouched.
     */
    public void registerApp(DLogConfig config) {
        if(appMode) {
            unionQueue.configure(config);
        }else{
            // 存储缓存日志到Map中
            if(!appQueues.containsKey(config.getmAppID())) {
                DebugLogger.debug("mCacheLogQueueMap add " + config.getmAppID());
                LogQueue queue = BaseLogger.createLogger(config, ThreadMode.NORMAL, "dlog-thread-" + config.getmAppID());
                queue.start2();
                appQueues.put(config.getmAppID(), queue);
            }
        }
    }

    public boolean isAppMode() {
       return appMode;
    }

    /**
     * 初始化队列
     * - 每个队列有独立的线程处理日志事件
     */
    private void initQueues(DLogConfig config) {
        // Thrown before any uploader or queue state is set; since the constructor fails,
        // getInstance leaves instance null and a later call can try again.
        if(!config.isValid()) throw new NullPointerException("dlog config's param is invalid");

        // 上传器单例初始化
        DebugUploader.getInstance().setHost(config.getmNetHost().getURL());

        if(appMode) {
            if (unionQueue == null) {
                unionQueue = BaseLogger.createLogger(config, ThreadMode.NORMAL, "dlog-thread-union");
                unionQueue.start2();
            }
        }else{
            // 存储缓存日志到Map中
            DebugLogger.debug("mCacheLogQueueMap add " + config.getmAppID());
            // Put without a containsKey check because the map is empty here; registerApp later
            // treats this ID as already present.
            LogQueue queue = BaseLogger.createLogger(config, ThreadMode.NORMAL, "dlog-thread-" + config.getmAppID());
            queue.start2();
            appQueues.put(config.getmAppID(), queue);
        }
    }

    /**
     * 写日志
     * @param secret 日志内容
     * @param level 过滤级别
     */
    public void writeLog(String host, String appKey, String secret,
                         String region, String extra,
                         int enabled, int level) {
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(secret)) return;

        LogQueue queue = null;
        if(appMode) {
            queue = unionQueue;
        }else{
            // The host argument is the map key; a host with no registered queue makes the write a
            // no-op on the next check.
            queue = appQueues.get(host);
        }
        if(queue==null || queue.isFiltered(level)) return;
        
        // True only when called on the Android main thread; each chunk stores it in
        // config.enabled.
        boolean debug = Looper.getMainLooper() == Looper.myLooper(); // 是否在主线程
        List<TriggerEvent> events = new ArrayList<>();
        String log = secret;
        while(!TextUtils.isEmpty(log)) {
            // 创建录制事件
            TriggerEvent event = new TriggerEvent();
            event.type = TriggerEvent.EventType.WRITE;
            WriteConfig config = new WriteConfig();
            config.host = host;
            config.appKey = appKey;
            config.region = region;
            config.extra = extra;
            config.enabled = debug;
            config.timeout = enabled;
            config.retryCount = level;
            config.threadName = Thread.currentThread().getName();
            config.threadId = Thread.currentThread().getId();
            config.timestamp = System.currentTimeMillis();
            byte[] logBytes = log.getBytes(StandardCharsets.UTF_8);
            // Text under 7000 UTF-8 bytes is taken whole and ends the loop; the cap counts bytes,
            // so multi-byte text reaches it with fewer characters.
            if(logBytes.length < 7000) {
                config.secret = log;
                log = "";
            }else{
                DebugLogger.debug("original log bytes size = " + logBytes.length);
                // 折半查找不超过 7000 字节的截断位置
                int index = log.length() / 2;
                while (log.substring(0, index).getBytes(StandardCharsets.UTF_8).length > 7000) {
                    index = index / 2;
                }
                DebugLogger.debug("index = " + index);
                config.secret = log.substring(0, index) + "...";
                log = "..." + log.substring(index);
            }
            DebugLogger.debug("log bytes size = " + config.secret.getBytes().length);
            event.writeConfig = config;
            events.add(event);
        }
        // 分段依次入队
        for(TriggerEvent event : events) {
            queue.enqueue(event);
        }
    }

    /**
     * 手动触发上传
     */
    public String manualReport(List<String> appIds, IDLogCallback cb) {
        // Reporting works only through the union queue; outside app mode the callback gets code -1
        // and the method returns null.
        if(!appMode) {
            DebugLogger.error("manualReport: not app mode");
            if(cb!=null) {
                cb.onFinish(-1, "not app mode", null);
            }
            return null;
        }
        return unionQueue.report(appIds, cb);
    }

    /**
    * 收集用户自定义异常
    */
    public void reportUserException(DLog.UserExceptionCategory category,
                                    String name, String reason,
                                    List<String> callStack, Map<String, String> extraInfo, String extraInfoStr) {
        if(!appMode || unionQueue==null) {
            DebugLogger.debug("userException: not app mode ");
            return;
        }

        // Only category, name and reason are checked here; callStack and the extra info go on to
        // the DebugUtils helpers unchecked.
        if(category==null || name==null || reason==null){
            DebugLogger.debug("userException: invalid params ");
            return;
        }
        
        if (unionQueue.isClosed()) {
            DebugLogger.debug("userException: the func is closed ");
            return;
        }
        
        // 创建录制事件
        TriggerEvent event = new TriggerEvent();
        event.type = TriggerEvent.EventType.USER_EXCEPTION;

        UserExceptionAction action = new UserExceptionAction();
        action.category = String.valueOf(category.getValue());
        // Name, reason and call stack are bounded with the limits 200, 500 and 5000 passed to
        // DebugUtils.
        action.name = DebugUtils.ellipsize(name, 200);
        action.reason = DebugUtils.ellipsize(reason, 500);
        action.callStack = DebugUtils.limitTotalLength(callStack, 5000);

        // 处理 extraInfo 和 extraInfoStr 参数的优先级
        if (extraInfo != null) {
            // extraInfo 不为 null，优先处理 extraInfo
            action.extraInfo = DebugUtils.limitMapEntries(extraInfo, 20, 200, 10);
        } else {
            // extraInfo 为 null，尝试从 extraInfoStr 解析
            action.extraInfo = DebugUtils.parseJsonToMap(extraInfoStr, 20, 200, 10);
        }

        // deviceIp takes LogConstants.CommonConstants.sCurrentAppId when it is set, and
        // DeviceUtils2.getIpAddress only when it is null.
        action.deviceIp = LogConstants.CommonConstants.sCurrentAppId == null
                ? DeviceUtils2.getIpAddress() : LogConstants.CommonConstants.sCurrentAppId;
        // Seconds since the epoch; duration subtracts sLastUploadTime from this seconds value.
        action.timestamp = System.currentTimeMillis()/1000;
        action.duration = action.timestamp - LogConstants.CommonConstants.sLastUploadTime;
        Thread currentThread = Thread.currentThread();
        action.threadInfo = currentThread.getName() +
                "(" +
                    "id=" + currentThread.getId() +
                    ",State=" + currentThread.getState() +
                ")";
        event.exceptionAction = action;
        // 加入队列
        unionQueue.enqueue(event);
    }

    /**
     * 收集 Throwable 异常
     */
    public void reportException(Throwable throwable,
                                Map<String, String> extraInfo, String extraInfoStr) {
        if(!appMode || unionQueue==null) {
            DebugLogger.debug("userException: not app mode ");
            return;
        }

        // A Throwable whose own message is null is not reported, even if its cause has one.
        if(throwable==null || throwable.getMessage()==null){
            DebugLogger.debug("userException: invalid params ");
            return;
        }

        if (unionQueue.isClosed()) {
            DebugLogger.debug("userException: the func is closed ");
            return;
        }
        // 收集 throwable 的基本信息
        String originalType = throwable.getClass().getName();
        String originalReason = throwable.getMessage();
        Throwable rootCause = throwable;
        // 获取最底层的异常
        while (rootCause != null && rootCause.getCause() != null) {
            rootCause = rootCause.getCause();
        }
        DLog.UserExceptionCategory finalCategory = DLog.UserExceptionCategory.JAVA;
        String finalReason = originalReason;
        String finalName = originalType;
        List<String> finalCallStack = new ArrayList<>();
        // Example: a RuntimeException("wrap") caused by IOException("disk") takes the else branch,
        // giving name java.io.IOException, reason disk, and a stack of
        // java.lang.RuntimeException:wrap, Caused by:, java.io.IOException:disk, then the root's
        // frames. Without a cause, the stack starts with a single Type:message line.
        if (rootCause == throwable) {
            finalName = originalType;
            finalReason = originalReason;
            finalCallStack.add(originalType + ":" + originalReason);
            DebugUtils.appendStackTrace(finalCallStack, rootCause);
        } else {
            finalName  = rootCause.getClass().getName();
            // A root cause with no message borrows the outer message, which the earlier guard
            // ensures is non-null.
            finalReason = rootCause.getMessage() != null ? rootCause.getMessage() : originalReason;
            finalCallStack.add(originalType + ":" + originalReason);
            finalCallStack.add("Caused by:");
            finalCallStack.add(finalName + ":" + finalReason);
            DebugUtils.appendStackTrace(finalCallStack, rootCause);
        }
        // 上报异常
        reportUserException(finalCategory, finalName, finalReason, finalCallStack,
                extraInfo, extraInfoStr);
    }

    /**
     * Collects every .log file under the com.platform.debugsdk folder, subfolders included;
     * LogConstants.CommonConstants.sContext must be set before this runs, and an empty list means
     * the folder is missing or holds none.
     */
    public List<File> getLogFiles() {
        List<File> files = new ArrayList<>();
        // getExternalFilesDir can return null; the logs then lie in the internal files directory.
        File baseDir = LogConstants.CommonConstants.sContext.getExternalFilesDir(null);
        if (baseDir == null) {
            baseDir = LogConstants.CommonConstants.sContext.getFilesDir();
        }
        File logDir = new File(baseDir.getAbsolutePath() + File.separator + "com.platform.debugsdk");
        collectLogFiles(logDir, files);
        return files;
    }

    /**
     * Depth-first walk that appends to the caller's list; a missing path, a plain file or a folder
     * whose listFiles returns null adds nothing, and files come in listFiles order.
     */
    private void collectLogFiles(File folder, List<File> files) {
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            return;
        }

        // 遍历文件夹中的文件
        File[] list = folder.listFiles();
        if (list != null && list.length > 0) {
            for (File file : list) {
                if (file.isDirectory()) {
                    // 递归遍历子文件夹
                    collectLogFiles(file, files);
                } else if (file.isFile() && file.getName().endsWith(".log")) {
                    // 添加日志文件到列表
                    files.add(file);
                }
            }
        }
    }
}
