/*
 * Runs a one-time migration of the crash directory, keyed on a stored version number. When the
 * recorded value is below 7, it deletes five fixed subdirectories under crashDir and then stores
 * 7, so later calls do nothing.
 */
package com.brimemex.android.library.crashsdk.upgrade;

import android.content.Context;

import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.util.FileUtils;
import com.brimemex.android.library.crashsdk.util.InitTimeRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VersionUpgrader {
    protected static final Logger2 log = Logger2.create("VersionUpgradeManager");

    public static void upgrade(Context context, String crashDir) {
        int version = InitTimeRecorder.getVersionName(context);
        if (version < 7) {
            log.debug((CharSequence) ("version " + version + " upgrade to version 7"));
            deleteCrashDirs(crashDir);
            // Stored only after the deletion loop returns. For example, a stored 5 logs the
            // upgrade, clears the directories and writes 7; the next call reads 7 and skips.
            InitTimeRecorder.setVersionName(context, 7);
        }
    }

    private static void deleteCrashDirs(String crashDir) {
        List<File> dirs = new ArrayList<>();
        // Each path is crashDir, then the platform separator, then a fixed name, such as
        // base/javaCrash where the separator is a slash.
        dirs.add(new File(crashDir + File.separator + "javaCrash"));
        dirs.add(new File(crashDir + File.separator + "nativeCrash"));
        dirs.add(new File(crashDir + File.separator + "anrCrash"));
        dirs.add(new File(crashDir + File.separator + "sigQuitCrash"));
        dirs.add(new File(crashDir + File.separator + "guid"));
        for (File dir : dirs) {
            FileUtils.deleteRecursively(dir);
            // Logged after each delete call, whatever that call did.
            log.debug((CharSequence) ("delete dir: " + dir));
        }
    }
}
