/*
 * Groups the SDK's fixed values in nested holder classes: signature field names and a host
 * template for cloud object storage, API paths and file types, native log actions with their error
 * codes, and common limits, keys, timeouts and status strings. CommonConstants also holds a few
 * mutable static fields that are set at run time, plus device values read from Build when that
 * class is initialized.
 */
package com.brimemex.android.library.debugsdk.log;

import android.content.Context;
import android.os.Build;

public class LogConstants {

    /**
     * 腾讯云COS存储配置
     */
    public static class CosConstants {
        /**
         * Names of the signature fields; SIGN_ALGORITHM_SHA1 below is the only algorithm value
         * defined here.
         */
        public static final String HEADER_SIGN_ALGORITHM = "q-sign-algorithm";
        public static final String HEADER_ACCESS_KEY = "q-ak";
        public static final String HEADER_SIGN_TIME = "q-sign-time";
        public static final String HEADER_KEY_TIME = "q-key-time";
        public static final String HEADER_LIST = "q-header-list";
        public static final String URL_PARAM_LIST = "q-url-param-list";
        public static final String HEADER_SIGNATURE = "q-signature";

        public static final String SIGN_ALGORITHM_SHA1 = "sha1";

        /**
         * Response header names that carry trace and request identifiers.
         */
        public static final String HEADER_TRACE_ID = "x-cos-trace-id";
        public static final String HEADER_REQUEST_ID = "x-cos-request-id";

        /**
         * The ${bucket} and ${region} markers are literal text here and must be substituted before
         * the result is a host name.
         */
        public static final String COS_HOST_TEMPLATE = "${bucket}.cos.${region}.myqcloud.com";
    }

    /**
     * 工单系统API常量
     */
    public static class ApiConstants {
        public static final int STATUS_OK = 0;
        public static final String PLATFORM_ANDROID = "android";
        public static final String FILE_TYPE_LOG = "logFile";
        public static final String FILE_TYPE_CUSTOM = "customFile";
        public static final String FILE_TYPE_REPORT = "reportFile";
        /**
         * Each path starts with a slash, so a base address joined to it should not end with one.
         */
        public static final String PATH_LAUNCH = "/debug/api/launch"; // 请求启动页
        public static final String PATH_TOKEN = "/debug/api/token"; // 请求Token
        public static final String PATH_UPLOAD_LOG = "/debug/api/uploadLog"; // 上传日志
        public static final String PATH_UPLOAD_EXTRA = "/debug/api/uploadExtraFile"; // 上传扩展图片
        public static final String PATH_REPORT_INIT = "/debug/api/report/init"; // 工单初始信息
        public static final String PATH_REPORT_V2 = "/debug/api/report/v2"; // 工单
        public static final String PATH_USER_EXCEPTION = "/debug/api/userException/submit"; // 提交用户异常
    }

    /**
     * Native日志常量
     */
    public static class NativeLogConstants {
        /**
         * Error codes are zero for success and negative otherwise; each ACTION_* name below has a
         * matching ERROR_* code, while ERROR_GENERIC has no matching action.
         */
        public static final long ERROR_NONE = 0;
        public static final long ERROR_GENERIC = -1000;
        public static final long ERROR_WRITE = -1010;
        public static final long ERROR_INIT = -1090;
        public static final long ERROR_AMEND = -2010;
        public static final long ERROR_LOAD_SO = -2090;

        public static final String ACTION_INIT = "clog_init";
        public static final String ACTION_WRITE = "clog_write";
        public static final String ACTION_AMEND = "clog_amend";
        public static final String ACTION_LOAD_SO = "clog_loadso";
    }

    /**
     * 公共常量
     */
    public static class CommonConstants {
        public static final String KEY_ENGINE_TYPE = "debug_engineType";

        /**
         * Bit values: FLAG_ENABLED is bit 0 and BUFFER_BITS is bit 4, that is 16.
         */
        public static final int FLAG_NONE = 0;
        public static final int FLAG_ENABLED = 0b1;
        public static final int BUFFER_BITS = 0b10000;
        public static final int MODE_A = 0b1;
        public static final int MODE_B = 0b1;
        public static final String SIGN_KEY_A = "YOUR_SIGN_KEY_A";
        public static final String SIGN_KEY_B = "YOUR_SIGN_KEY_B";
        public static final String DEBUG_LOG_NAME = "DebugLog";  // SDK Log名称
        public static final String SDK_PACKAGE = "com.platform.debugsdk";

        public static final String DIR_LOG = "Log";
        public static final String DIR_CACHE = "Cache";

        // 请求类型
        public static final int TYPE_LOG = 0;
        public static final int TYPE_CUSTOM = 1;
        public static final int TYPE_REPORT = 2;
        public static final int TYPE_EXTRA = 3; // 附加图片
        public static final int TYPE_UNKNOWN = 4;

        // 请求代码及结果
        public static final int NO_VALUE = -1;
        public static final int RESULT_OK = 0;
        public static final int RESULT_FAIL = 1;

        public static final String LOG_FILE_SUFFIX = ".log";
        public static final String SDK_VERSION = "1.4.1.0";
        public static final String KEY_APP_ID = "debug_appId";
        public static final String KEY_APP_KEY = "debug_appKey";
        public static final String KEY_NET = "debug_net";
        public static final String KEY_EXTRA_FILE = "debug_extraFile";
        public static final String KEY_PLUGIN_VERSION = "debug_pluginVersion";

        public static final String STATUS_ILLEGAL_FILE = "illegal_file";
        public static final String STATUS_ILLEGAL_GROUP = "illegal_group";
        public static final String STATUS_EXPIRED = "expired";

        public static final String STATUS_EMPTY_LOG = "empty_log";
        public static final String STATUS_EMPTY_GROUP = "empty_group";

        public static final String STATUS_UPLOADED = "uploaded";
        public static final String STATUS_OVER_SIZE = "over_size";

        public static final String SOURCE_SDK = "sdk";
        /**
         * 10 * 1024 is computed as an int and then widened by the long factor, giving 10,485,760
         * bytes; ONE_MB is 1,048,576.
         */
        public static final long TEN_MB = 10 * 1024 * 1024L;
        public static final long ONE_MB = 1024 * 1024L;
        public static final int MAX_FILE_COUNT = 20;            // 手机最多保存的日志文件个数
        public static final int MAX_LOG_LINES = 200;            // 直接存入缓存的日志行数
        public static final int MAX_CUSTOM_LINES = 200;         // 用户查看的日志行数
        public static final int MAX_MESSAGE_LENGTH = 500;       // 单行日志最大长度
        public static final int MAX_GROUP_SIZE = 10;            // 工单组的最大容量
        public static final int MAX_UPLOAD_BATCH = 20;          // 上传批次缓存的最大容量
        public static final int MAX_RETRY_TIMES = 10;            // 发送日志失败后的重试次数
        public static final int MIN_BATCH_SIZE = 500;           // 最小组容纳日志条数
        /**
         * Timeouts are in milliseconds: 5,000 for reading, 7,000 for uploading and 60,000 for
         * connecting.
         */
        public static final int READ_TIMEOUT_MS = 5 * 1000;    // 读取日志超时
        public static final int UPLOAD_TIMEOUT_MS = 7 * 1000;   // 上传至接口超时
        public static final int CONNECT_TIMEOUT_MS = 60 * 1000; // 连接接口超时
        /**
         * 30 * 60 * 1000 = 1,800,000 ms and 24 * 60 * 60 * 1000 = 86,400,000 ms; both are computed
         * in int arithmetic and stay below the int maximum before they widen to long.
         */
        public static final long EXPIRE_INTERVAL_MS = 30 * 60 * 1000;   // 每隔X分钟使字段过期，比如AppId及AppKey
        public static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;      // 历史日志缓存被删除时间

        public static final String ELLIPSIS = "...";

        /**
         * Unlike the constants above, these are set at run time and shared across the process;
         * only sCurrentAppId is volatile, so only its writes are seen at once by other threads.
         */
        public static volatile String sCurrentAppId;
        public static Context sContext;
        public static long sLastUploadTime;

        /**
         * Read once when CommonConstants is first initialized; the manufacturer is lowercased
         * using the device's default locale.
         */
        public static final String DEVICE_BRAND = Build.BRAND;
        public static final String DEVICE_MODEL = Build.MODEL;
        public static final String DEVICE_CPU_ABI = Build.CPU_ABI;
        public static final String OS_VERSION = Build.VERSION.RELEASE;
        public static final String DEVICE_MANUFACTURER = Build.MANUFACTURER.toLowerCase();
        public static String sUserTag;
    }
}
