/*
 * Connects native crash capture to the SDK's file layout. A static block loads two native
 * libraries. init creates the guid and crash directories and, only if loading succeeded, passes
 * the paths and library names to the native init. record scans the completed subdirectory for dump
 * files and renames each one after the captured crash time. It moves the matching .guid file,
 * writes a paired .env file and deletes leftovers. It then restores the previous Java uncaught
 * handler and reports the crash type.
 */
package com.brimemex.android.library.crashsdk.nativecrash;

import android.content.pm.ApplicationInfo;

import com.brimemex.android.library.crashsdk.anr.AnrWatchdog;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashManager;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;
import com.brimemex.android.library.crashsdk.util.DateUtils;
import com.brimemex.android.library.crashsdk.util.EnvFileReader;
import com.brimemex.android.library.crashsdk.util.FileUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONException;

public final class NativeCrashHandler extends AbstractCrashHandler {

    /**
     * Static so the load result from the class initializer is visible to every instance. init
     * checks it before any native call.
     */
    private static boolean mIsLibraryLoaded;
    private File mNativeCrashDir;
    private File mGuidDir;
    static {
        try {
            // crashpad-lib is loaded before Crash-lib. If either load throws UnsatisfiedLinkError,
            // the flag is false and native init is skipped.
            System.loadLibrary("crashpad-lib");
            System.loadLibrary("Crash-lib");
            mIsLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            mIsLibraryLoaded = false;
        }
    }

    /**
     * Call point to Native C
     */
    private native boolean init(String Log_logDir, String libPath, String libNames, String Log_guidDir);

    public static native void crash();

    private NativeCrashHandler() {
    }

    private void initCrashPad() {
        ApplicationInfo info = sContext.getApplicationInfo();

        File libFile = new File(info.nativeLibraryDir);
        // listFiles returns null if the directory cannot be listed, and the library name list is
        // then empty.
        File[] libs = libFile.listFiles();
        StringBuilder builder = new StringBuilder();
        if (libs != null) {
            for (File lib : libs) {
                // Every name is followed by a comma, including the last, so a.so and b.so produce
                // "a.so,b.so,".
                builder.append(lib.getName()).append(",");
            }
        }

        // Both mNativeCrashDir and mGuidDir are dereferenced here, so initGuidDir and
        // initNativeCrashDir must run first, as init does. The boolean result is only logged.
        boolean initialized = init(mNativeCrashDir.getAbsolutePath(),
                sContext.getApplicationInfo().nativeLibraryDir, builder.toString(), mGuidDir.getAbsolutePath());

        LOG.debug((CharSequence) ("/initCrashPad.result：" + initialized));
    }

    private void initGuidDir() {
        if (mGuidDir == null) {
            // baseCrashPath is a base-class field. The guid files live in its guid subdirectory,
            // apart from the crash directory.
            mGuidDir = new File(baseCrashPath + File.separator + "guid");
        }
        if (!mGuidDir.exists()) {
            boolean result = mGuidDir.mkdirs();
            LOG.debug((CharSequence) ("/initGuidDir.result：" + result));
        }
    }

    private void initNativeCrashDir() {
        if (mNativeCrashDir == null) {
            // The directory is assigned only once, and later calls reuse the existing File.
            mNativeCrashDir = new File(getCrashPath());
        }

        if (!mNativeCrashDir.exists()) {
            boolean result = mNativeCrashDir.mkdirs();
            LOG.debug((CharSequence) ("/initNativeCrashDir.result：" + result));
        }
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.NATIVECRASH;
    }


    @Override
    public void init() {
        super.init();
        // Both directories are created before the library check, so they exist even when native
        // capture is unavailable.
        initGuidDir();
        initNativeCrashDir();
        if ( !mIsLibraryLoaded ) {
            LOG.warn( "/NativeCrashHandler load native library failed!") ;
            return;
        }
        initCrashPad();
    }

    @Override
    public void record(String path, Thread thread, Throwable throwable) {
        LOG.error("======== CrashSDK: Native Error ========");
        AnrWatchdog.getInstance().interrupt();
        // Captured once per record call, so every dump handled in this call gets the same crash
        // timestamp.
        this.crashEnvironment.capture();
        LOG.debug((CharSequence) ("Native Record path: " + mNativeCrashDir.getAbsolutePath()));
        // Only <crash dir>/crashpad/completed is scanned. If it is missing or empty, record
        // returns before the handler restore and the trace report at the end.
        File crashPadCompleted = new File(mNativeCrashDir.getAbsolutePath() + File.separator + "crashpad" + File.separator + "completed");
        File[] listFiles = crashPadCompleted.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            LOG.error("Native Record Error: " + crashPadCompleted.getAbsolutePath() + " list files error");
            return;
        }
        for ( File dmpFile : listFiles ) {
            // Null entries, missing files and names exactly 18 characters long are skipped, and
            // only names ending in the native crash suffix are processed.
            if (dmpFile != null && dmpFile.exists() && dmpFile.getName().length() != 18) {
                if (dmpFile.getName().endsWith( getCrashType().getCrashSuffix() )) {
                    String uploadCrashTime = DateUtils.currentCompactDateTime();
                    // The base name, without its extension, is the key that links a dump to its
                    // .guid and .meta files.
                    String rawNameWithoutExc = FileUtils.getBaseName(dmpFile);

                    //Get the timestamp local file(crashExtra)
                    File guidFile = null;
                    long crashTimestamp = 0;
                    String localCrashTime = null;
                    boolean parseResult = true;
                    try {
                        // As in the Java handler, the stored seconds are multiplied by 1000, so 5
                        // becomes 5000 ms before formatting as yyyyMMddHHmmss.
                        crashTimestamp = crashEnvironment.toJson().getLong("crashTimestamp") * 1000;
                        localCrashTime = DateUtils.formatCompact(new Date(crashTimestamp));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        parseResult = false;
                    }

                    File minidumpFile = null;
                    // If the timestamp cannot be read, the current time names both the dump and
                    // the guid file instead.
                    if (parseResult) {
                        minidumpFile = new File(mNativeCrashDir.getAbsolutePath() + File.separator
                                + localCrashTime + getCrashType().getCrashSuffix());
                        guidFile = new File(mGuidDir.getAbsolutePath() + File.separator + localCrashTime + ".guid");
                    } else {
                        minidumpFile = new File(mNativeCrashDir.getAbsolutePath() + File.separator
                                + uploadCrashTime + getCrashType().getCrashSuffix());
                        guidFile = new File(mGuidDir.getAbsolutePath() + File.separator + uploadCrashTime + ".guid");
                    }
                    File guid = null;
                    // The source .guid is looked up only when the guid directory exists. Otherwise
                    // guid stays null and every guid step below is skipped.
                    if (mGuidDir != null && mGuidDir.exists()) {
                        guid = new File(mGuidDir.getAbsolutePath() + File.separator + rawNameWithoutExc + ".guid");
                    }
                    // Moves the dump out of completed into the crash directory under its new name.
                    // The result gates the environment write below.
                    boolean result = dmpFile.renameTo(minidumpFile);
                    if (guid != null && guid.exists()) {
                        // A .guid file that cannot be renamed is deleted rather than left under
                        // its old name.
                        if (!guid.renameTo(guidFile)) {
                            FileUtils.deleteIfExists(guid);
                        }
                    }

                    LOG.debug((CharSequence) ("/Record.rename.minidumpFile：" + minidumpFile.getAbsolutePath()));
                    LOG.debug((CharSequence) ("/Record.rename.guidFile：" + guidFile.getAbsolutePath()));
                    LOG.debug((CharSequence) ("/Record.rename.minidumpFile：" + result));
                    String filePath = minidumpFile.getAbsolutePath();
                    // The base record and the .env file are written only after a successful rename
                    // and when both environments report that they are captured.
                    if (result && crashEnvironment.isCaptured() && runningEnvironment.isCaptured()) {
                        super.record( filePath , thread , throwable ) ;
                        String path2 = getEnvironmentDirPath() + File.separator;
                        // The .env file takes the renamed dump's base name, which pairs the two in
                        // the environment directory.
                        path2 += FileUtils.getBaseName(minidumpFile) + ".env";
                        String text = EnvFileReader.mergeJson(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
                        if (FileUtils.writeStringToFile(path2, text)) {
                            LOG.debug((CharSequence) "/NativeCrashHandler.record.environment.result：succeed.");
                            LOG.debug((CharSequence) ("/NativeCrashHandler.record.environment.data：" + text));
                        } else {
                            // The renamed dump goes with its failed environment file.
                            FileUtils.deleteIfExists(minidumpFile);
                            LOG.debug((CharSequence) "/NativeCrashHandler.record.environment.result：failure.");
                        }
                    } else {
                        // On a failed rename or an uncaptured environment, the original dump and
                        // its .guid file are deleted so the next scan does not find them again.
                        if (FileUtils.deleteIfExists(dmpFile)) {
                            LOG.debug((CharSequence) ("/Record.rename：delete success：" + dmpFile.getAbsolutePath()));
                        } else {
                            LOG.debug((CharSequence) ("/Record.rename：delete failure：" + dmpFile.getAbsolutePath()));
                        }
                        if (guid != null && FileUtils.deleteIfExists(guid)) {
                            LOG.debug((CharSequence) ("/Record.rename：delete success：" + guid.getAbsolutePath()));
                        } else if (guid != null) {
                            LOG.debug((CharSequence) ("/Record.rename：delete failure：" + guid.getAbsolutePath()));
                        }
                        LOG.debug((CharSequence) "/Record.rename：rename fail");
                    }

                    // The .meta file with the dump's original base name is deleted in every
                    // outcome.
                    File metFile = new File(crashPadCompleted.getAbsolutePath() + File.separator + rawNameWithoutExc + ".meta");
                    if (FileUtils.deleteIfExists(metFile)) {
                        LOG.debug((CharSequence) ("/Record.deleteMet：delete success：" + metFile.getAbsolutePath()));
                    }
                }
            }
        }
        // Restores the handler that JavaCrashManager replaced. If the manager was never created,
        // getInstance installs it here first and this call then undoes that.
        JavaCrashManager.getInstance().restoreDefaultHandler();
        NetCoreAPI netCoreAPI = NetCoreAPI.INSTANCE;
        // Reached only when the completed directory listed at least one file.
        boolean result = netCoreAPI.traceCrash( getCrashType().getCrashType() );
        LOG.debug((CharSequence) ("/Native Crash Trace result: " + result));
    }

    @Override
    public void release() {
    }
}
