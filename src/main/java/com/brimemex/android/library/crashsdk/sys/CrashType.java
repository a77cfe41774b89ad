/*
 * Gives each recorded crash kind a fixed triple of number, folder name and file suffix, the latter
 * two taken from CrashFileConstants.
 */
package com.brimemex.android.library.crashsdk.sys;

/**
 * The kinds of crash the SDK records: the number sent to the server, the folder and the file
 * suffix of each.
 */
public enum CrashType {
    /**
     * Numbers run 1 to 4 in declaration order, one above each ordinal; getCrashType returns the
     * number, not the ordinal.
     */
    JAVACRASH(1, CrashFileConstants.CrashFileNames.JAVA_CRASH_DIR_NAME, CrashFileConstants.CrashFileNames.CRASH_SUFFIX),
    NATIVECRASH(2, CrashFileConstants.CrashFileNames.NATIVE_CRASH_DIR_NAME, CrashFileConstants.CrashFileNames.DUMP_SUFFIX),
    ANRCRASH(3, CrashFileConstants.CrashFileNames.ANR_CRASH_DIR_NAME, CrashFileConstants.CrashFileNames.ANR_SUFFIX),
    SIGQUITCRASH(4, CrashFileConstants.CrashFileNames.SIG_QUIT_CRASH_DIR_NAME, CrashFileConstants.CrashFileNames.SIG_QUIT_SUFFIX);

    private final int crashType;
    private final String crashDirName;
    private final String crashSuffix;

    CrashType(int crashType, String crashDirName, String crashSuffix) {
        this.crashType = crashType;
        this.crashDirName = crashDirName;
        this.crashSuffix = crashSuffix;
    }

    /**
     * For example, ANRCRASH.getCrashType() is 3.
     */
    public int getCrashType() {
        return crashType;
    }

    public String getCrashDirName() {
        return crashDirName;
    }

    public String getCrashSuffix() {
        return crashSuffix;
    }
}
