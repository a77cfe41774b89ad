/*
 * Constants shared by the SDK: platform names, directory names, status codes and the disk limits
 * used for crash file cleanup.
 */
package com.brimemex.android.library.crashsdk.sys;

/**
 * SDK常用常量定义类
 */
public final class SdkConstants {

    //SDK版本
    public static final String VERSION = "2.0.0.1";
    public static final String PLATFORM = "android"; //用于区分平台
    public static final String OS_TYPE = "android";
    public static final String DUMP_DIR_NAME = "dump";
    public static final String EXTRA_FILE_DIR_NAME = "extraFile";
    public static final int EXTRA_FILE_MAX_SIZE = 2048;

    public static final int STATE_OK = 0; // 成功
    public static final int STATE_FAILED = 1; // 失败
    public static final int STATE_UNSET = -1; // 未设置

    interface DiskLimits {
        /**
         * AbstractCrashHandler starts cleanup when free space drops below 200 MiB, the SDK
         * directory grows past 600 MiB or the crash file count exceeds 30, and it stops once all
         * three limits hold.
         */
        static final long MAX_DIR_SIZE = 600 * 1024 * 1024; // crash 文件总大小上限
        static final long CLEANUP_TARGET_SIZE = 20 * 1024 * 1024;
        static final long MAX_FILE_COUNT = 30; // 保留最新的30个文件
        static final long MIN_FREE_DISK_SPACE = 200 * 1024 * 1024; // 可用存储空间下限，低于此值时清理旧文件
    }
}
