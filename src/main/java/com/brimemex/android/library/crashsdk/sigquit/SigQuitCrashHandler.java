/*
 * Catches SIGQUIT-driven ANR reports and writes them to disk. A static initializer loads a native
 * library once, and `init` creates the crash directory and posts the native signal registration to
 * the main looper. `onANRCatch` wraps a fixed ANR message in an `ANRError` and passes it to
 * `record`. `record` writes the stack trace to a time-named `.anr` file, and when both
 * environments were captured it calls the base `record` and writes a merged `.env` file. It then
 * reports the crash type through `NetCoreAPI`. `init` must run before `record`, because `record`
 * builds its path from the directory that `init` sets.
 */
package com.brimemex.android.library.crashsdk.sigquit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.anr.ANRError;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;
import com.brimemex.android.library.crashsdk.util.DateUtils;
import com.brimemex.android.library.crashsdk.util.EnvFileReader;
import com.brimemex.android.library.crashsdk.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import org.json.JSONException;

public class SigQuitCrashHandler extends AbstractCrashHandler {

    /**
     * Set only by `init`; `record` joins it into the file path, so it is null until `init` has
     * run.
     */
    private File mSigQuitCrashDir;
    /**
     * Reset on each `record` call and then reused for the `.env` base name and for deletion when
     * the environment write fails.
     */
    private File mSigQuitCrashFile;
    private static final String SO_NAME = "Crash-lib";
    /**
     * Written once by the static initializer; `init` reads it to skip native registration when the
     * library is missing.
     */
    private static boolean mIsLibraryLoaded;

    /**
     * The constructor is private, so other classes can't use `new`; `CrashCore` obtains the
     * instance through a reflective factory.
     */
    private SigQuitCrashHandler() {
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.SIGQUITCRASH;
    }

    //<editor-fold desc="Native Area of SigQuitCrashHandler">
    static {
        // Runs on first class initialization; catching the link error keeps class loading from
        // failing and leaves the flag false.
        try {
            System.loadLibrary(SO_NAME);
            mIsLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            mIsLibraryLoaded = false;
        }
    }

    /**
     * Throws `UnsatisfiedLinkError` if the library has no matching symbol, which is why both call
     * sites catch it.
     */
    private native void registerSigQuit();

    //</editor-fold>

    @Override
    public void init() {
        super.init();

        // The directory is created before the library check, so `record` still has a target
        // directory when native registration is skipped.
        mSigQuitCrashDir = new File(getCrashPath());
        if (!mSigQuitCrashDir.exists()) {
            mSigQuitCrashDir.mkdirs();
        }

        if (!mIsLibraryLoaded) {
            LOG.warn("/SigQuitCrashHandler load native library failed!");
            return;
        }

        try {
            // Registration is posted to the main looper, so it runs later on the main thread, where
            // its own try catches a link error.
            Handler handler = new Handler(Looper.getMainLooper());
            // The lambda runs later, so the outer catch can't see errors thrown by
            // `registerSigQuit`; the inner try handles those.
            handler.post(() -> {
                try {
                    registerSigQuit();
                } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
                    LOG.warn("/SigQuitCrashHandler call native method failed!", e);
                }
            });
            LOG.debug("======== CrashSDK: SigQuitCrashHandler registerSigQuit Start ========");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            LOG.warn("/SigQuitCrashHandler call native method failed!", e);
        }
    }

    @Override
    public void release() {

    }

    public void onANRCatch() {
        LOG.debug("/SigQuitCrashHandler onANRCatch");
        // Passes a null path and a null thread; `record` ignores the null path and hands the built
        // `.anr` path to the base class instead.
        record(null, null, ANRError.New("ANR at least 5000 ms.", "", false));
    }

    @Override
    protected void record(String crashLogPath, Thread thread, Throwable throwable) {

        LOG.debug("========  CrashSDK: SigQuitCrashHandler Error ========");

        // Capture must come first, because the timestamp and the later `isCaptured` checks read
        // this environment.
        crashEnvironment.capture();

        boolean crashFileRecordResult = false;
        StringBuilder anrFile = new StringBuilder();
        try {
            // `crashTimestamp` is held in seconds and scaled to milliseconds, so 12 becomes 12000.
            // If the key is missing, `getLong` throws a `JSONException`, which is caught below;
            // the result flag stays false and no file is written.
            long timestamp = crashEnvironment.toJson().getLong("crashTimestamp") * 1000L;
            String currentTimeStr = DateUtils.currentCompactDateTime();
            String tombTimeStr = DateUtils.formatCompact(new Date(timestamp));
            // Prefer the crash time for the file name, fall back to the current time
            if (!TextUtils.isEmpty(tombTimeStr)) {
                anrFile.append(mSigQuitCrashDir)
                        .append(File.separator)
                        .append(tombTimeStr)
                        .append(".anr");
            } else {
                anrFile.append(mSigQuitCrashDir)
                        .append(File.separator)
                        .append(currentTimeStr)
                        .append(".anr");
            }
            // The `.anr` name is the compact crash time, for example `<dir>/<compact time>.anr`.
            mSigQuitCrashFile = new File(anrFile.toString());
            if (!mSigQuitCrashFile.exists()) {
                boolean result = mSigQuitCrashFile.createNewFile();
                LOG.debug("/SigQuitCrashHandler.record.createAnrCrashFile result: " + result);
            }

            // Opening the stream truncates any existing file with the same name, so two records
            // formatted to the same compact time keep only the later trace.
            FileOutputStream fos = new FileOutputStream(mSigQuitCrashFile);
            PrintWriter printWriter = new PrintWriter(fos);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            printWriter.close();
            // Set only after the trace is flushed and closed; any earlier failure skips the
            // environment step entirely.
            crashFileRecordResult = true;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        LOG.debug("/SigQuitCrashHandler crashFile record result: " + crashFileRecordResult);

        //记录场景文件
        if (crashFileRecordResult) {
            boolean environmentAdaptable = crashEnvironment.isCaptured();
            boolean runningAdaptable = environmentAdaptable && runningEnvironment.isCaptured();
            // When either environment is uncaptured, the `.anr` file stays on disk with no `.env`
            // file and the base `record` is not called.
            if (environmentAdaptable && runningAdaptable) {
                super.record(anrFile.toString(), thread, throwable);
                // The `.env` file shares the `.anr` base name in the environment directory, so
                // `T.anr` pairs with `T.env`.
                String envFilePath = getEnvironmentDirPath() + File.separator
                        + FileUtils.getBaseName(mSigQuitCrashFile) + ".env";
                String contentEnvironment = EnvFileReader
                        .mergeJson(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
                boolean environmentResult = FileUtils.writeStringToFile(envFilePath, contentEnvironment);
                if (environmentResult) {
                    LOG.debug("/SigQuitCrashHandler.record.environment.result：succeed.");
                    LOG.debug("/SigQuitCrashHandler.record.environment.data：" + contentEnvironment);
                } else {
                    // Deleting the trace on failure prevents a `.anr` file from remaining without
                    // its matching `.env` file.
                    FileUtils.deleteIfExists(mSigQuitCrashFile);
                    LOG.debug("/SigQuitCrashHandler.record.environment.result：failure.");
                }
            }
        }

        // Runs whatever the file results were, so the crash type is traced even when nothing was
        // written.
        boolean tResult = NetCoreAPI.INSTANCE.traceCrash(getCrashType().getCrashType());
        LOG.debug("/SigQuitCrashHandler Trace result: " + tResult);
    }
}
