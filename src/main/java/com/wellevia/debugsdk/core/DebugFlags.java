/*
 * Holds the process-wide debug switch. Debug is on when a marker file was found on mounted
 * external storage as the class loaded, or when the forced flag has been set at runtime.
 */
package com.wellevia.debugsdk.core;

import android.os.Environment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Global debug control switch
 */
public class DebugFlags {

    private static final String[] DEBUG_FILES = {"onesdk_develop.properties", "wellevia.debug"};
    private static final AtomicBoolean forcedDebug = new AtomicBoolean(false);
    /**
     * This runs once during class initialization, so adding or removing a marker file later has no
     * effect until the process restarts.
     */
    private static final boolean fileDebug = checkDebugFiles();

    public static void setForcedDebug(boolean enabled) {
        forcedDebug.set(enabled);
    }

    public static boolean isDebug() {
        // A marker file takes priority, so setForcedDebug(false) cannot turn debug off while one
        // was found.
        if (fileDebug) {
            return true;
        }
        return forcedDebug.get();
    }

    /**
     * Check if there is a debug file in the root directory of the external storage
     */
    private static boolean checkDebugFiles() {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }

            String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            for (String fileName : DEBUG_FILES) {
                if (new File(sdcardDir + fileName).exists()){
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure, such as an exception while reading storage, is printed and counts as no
            // marker file.
            e.printStackTrace();
        }
        return false;
    }
}
