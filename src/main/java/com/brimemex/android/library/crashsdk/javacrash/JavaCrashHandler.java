/*
 * Turns uncaught Java exceptions into crash files on disk. init creates the crash directory and
 * registers a listener with the JavaCrashManager singleton. That listener captures the crash
 * environment and then calls record. record writes the throwable's stack trace to a file named
 * after the captured crash time. When both environments are captured, it writes their merged JSON
 * to a .env file with the same base name, and deletes the crash file if that write fails. Every
 * record call ends by reporting the crash type through NetCoreAPI.
 */
package com.brimemex.android.library.crashsdk.javacrash;

import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.anr.AnrWatchdog;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.AbstractCrashHandler;
import com.brimemex.android.library.crashsdk.sys.CrashType;
import com.brimemex.android.library.crashsdk.util.DateUtils;
import com.brimemex.android.library.crashsdk.util.EnvFileReader;
import com.brimemex.android.library.crashsdk.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;

public final class JavaCrashHandler extends AbstractCrashHandler {
    private File crashDir;
    /**
     * Set by each record call and read again after the try block, both to name the .env file and
     * to delete the crash file when the .env write fails.
     */
    private File crashFile;

    private JavaCrashHandler() {
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.JAVACRASH;
    }

    @Override
    public void init() {
        super.init();
        crashDir = new File(getCrashPath());
        // The directory is created only when missing, and the result of mkdirs is not checked.
        if (!crashDir.exists()) crashDir.mkdirs();
        // Replaces any listener set earlier. The first getInstance call also installs the manager
        // as the default uncaught exception handler.
        JavaCrashManager.getInstance().setListener(new JavaCrashManager.OnJavaErrorListener() {
            @Override
            public void onJavaError(JavaError javaError) {
                LOG.error("======== CrashSDK: Java Error ========");
                // Capturing comes before record because record reads crashTimestamp from this
                // environment and checks isCaptured.
                crashEnvironment.capture();
                LOG.debug((CharSequence) ("/JavaCrashHandler.onJavaCrash.crashEnv：" + crashEnvironment.toString()));
                // Path and thread are passed as null, because the JavaError already carries every
                // thread snapshot in its cause chain.
                record(null, null, javaError);
            }
        });
    }

    /**
     * Record crash.
     * <p>
     * Writes the stack trace into a ".crash" file and the environment into an ".env" file.
     */
    @Override
    public void record(String path, Thread thread, Throwable throwable) {
        boolean javaResult;
        AnrWatchdog.getInstance().interrupt();
        StringBuilder builder = new StringBuilder();
        try {
            // The stored value is multiplied by 1000 before building a Date, so it is treated as
            // seconds; for example, 5 becomes 5000 ms. A missing key throws JSONException, which
            // skips the whole file write.
            long crashTimestamp = crashEnvironment.toJson().getLong("crashTimestamp") * 1000;
            String uploadCrashTime = DateUtils.currentCompactDateTime();
            String localCrashTime = DateUtils.formatCompact(new Date(crashTimestamp));

            // The name is the yyyyMMddHHmmss crash time plus .crash, so two crashes in the same
            // second share one file. The current time is used only when the crash time string is
            // empty.
            if (!TextUtils.isEmpty(localCrashTime))
                builder.append(crashDir).append(File.separator).append(localCrashTime).append(".crash");
            else
                builder.append(crashDir).append(File.separator).append(uploadCrashTime).append(".crash");

            crashFile = new File(builder.toString());
            if (!crashFile.exists()) {
                boolean newFileResult = crashFile.createNewFile();
                LOG.debug((CharSequence) ("/JavaCrashHandler.record.createJavaCrashFile result: " + newFileResult));
            }
            // FileOutputStream truncates an existing file, so a crash with the same name
            // overwrites the earlier one.
            FileOutputStream outStream = new FileOutputStream(crashFile);
            java.io.PrintWriter out = new java.io.PrintWriter(outStream);
            // For a JavaError, this prints an empty own trace followed by one "Caused by" section
            // per thread snapshot.
            throwable.printStackTrace(out);
            out.flush();
            javaResult = true;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            javaResult = false;
        }

        LOG.debug((CharSequence) ("crashFile record result: " + javaResult));
        // The base record and the .env file are written only when the stack trace was written and
        // both environments report that they are captured.
        if (javaResult && this.crashEnvironment.isCaptured() && this.runningEnvironment.isCaptured()) {
            super.record(builder.toString(), thread, throwable);
            String path2 = getEnvironmentDirPath() + File.separator;
            // The .env file shares the crash file's base name, so <time>.crash pairs with
            // <time>.env in the environment directory.
            path2 += FileUtils.getBaseName(this.crashFile) + ".env";
            String text = EnvFileReader.mergeJson(crashEnvironment.toJson(), runningEnvironment.toJson()).toString();
            if (FileUtils.writeStringToFile(path2, text)) {
                LOG.debug((CharSequence) "/JavaCrashHandler.record.environment.result：succeed.");
                LOG.debug((CharSequence) ("/JavaCrashHandler.record.environment.data：" + text));
            } else {
                // Deleting the crash file means no crash file is kept without its environment
                // file.
                FileUtils.deleteIfExists(this.crashFile);
                LOG.debug((CharSequence) "/JavaCrashHandler.record.environment.result：failure.");
            }
        }

        NetCoreAPI netCoreAPI = NetCoreAPI.INSTANCE;
        // This runs even when writing failed, so each call to record reports the crash type.
        boolean value = netCoreAPI.traceCrash(getCrashType().getCrashType());
        LOG.debug((CharSequence) ("/Java Crash Trace result: " + value));
    }


    @Override
    public void release() {

    }
}
