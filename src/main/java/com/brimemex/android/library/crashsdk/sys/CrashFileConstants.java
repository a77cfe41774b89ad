package com.brimemex.android.library.crashsdk.sys;

/**
 * Crash文件路径相关的常量
 */

public interface CrashFileConstants {
    static interface CrashFileNames {
        final static String APP_DIR_NAME = "com.platform.crashsdk"; //CrashSDK 基础目录名称
        final static String JAVA_CRASH_DIR_NAME = "javaCrash";
        final static String NATIVE_CRASH_DIR_NAME = "nativeCrash";
        final static String ANR_CRASH_DIR_NAME = "anrCrash";
        final static String SIG_QUIT_CRASH_DIR_NAME = "sigQuitCrash";
        final static String ENVIRONMENT_DIR_NAME = "environment";
        final static String GUID_DIR_NAME = "guid";

        final static String EXTRA_FILE_DIR_NAME = "extraFile";

        /**
         * Each suffix is appended to a crash's numeric timestamp base name, which ties together
         * all files of one crash.
         */
        final static String CRASH_SUFFIX = ".crash";
        final static String DUMP_SUFFIX = ".dmp";
        final static String ANR_SUFFIX = ".anr";
        final static String SIG_QUIT_SUFFIX = ".anr";
        final static String ENV_SUFFIX = ".env";
        final static String META_SUFFIX = ".meta";
        final static String GUID_SUFFIX = ".guid";

        final static String EXT_SUFFIX = ".ext";
    }
}
