/*
 * Turns main-thread stalls into crash records. init() prepares the crash directory and starts the
 * shared AnrWatchdog thread, whose listener passes each ANRError to record(). record() snapshots
 * the crash environment and writes the stack trace to a file named after the crash time. When both
 * environments are captured, it also hands the path to the base class and writes a merged JSON
 * .env file; if that write fails, the trace file is deleted.
 */
package com.brimemex.android.library.crashsdk.anr;

import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.environment.DefaultCrashEnvironment;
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
import org.json.JSONObject;

public final class ANRCrashHandler extends AbstractCrashHandler {
    private File crashDir;
    private File anrFile;

    private ANRCrashHandler() {
    }

    @Override
    public CrashType getCrashType() {
        return CrashType.ANRCRASH;
    }

    @Override
    public void init() {
        super.init();
        crashDir = new File(getCrashPath());
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        // With a 5000 ms timeout and a zero delay policy, one sleep without the main thread
        // running the watchdog's reset task is enough. The tick is set to 5000, the watchdog
        // sleeps 5000 ms, finds the tick still at 5000, and reports at least 5000 ms. The watchdog
        // is a single Thread for the whole process, so start() and therefore init() may run only
        // once.
        AnrWatchdog.getInstance().setTimeoutMs(5000).setListener(new AnrWatchdog.ANRListener() {
            @Override
            public void onAnr(ANRError error) {
                LOG.error("======== CrashSDK: ANR Error ========");
                // Message and thread are passed as null, so the base class receives a null thread
                // for every ANR.
                record(null, null, error);
            }

        }).setTimeoutPolicy(new AnrWatchdog.TimeoutPolicy() {
            @Override
            public long computeDelay(long cost) {
                return 0;
            }
        }).setInterruptHandler(new AnrWatchdog.InterruptHandler() {
            @Override
            public void onInterrupted(InterruptedException exception) {
                LOG.debug(this + "：Interrupted：" + exception.getMessage());
            }
        }).start();
    }

    @Override
    protected void record(String message, Thread thread, Throwable throwable) {
        crashEnvironment.capture();
        boolean anrResult = false;
        StringBuilder path = new StringBuilder();
        try {
            // Generate Crash_File Name by crashTime field
            long time = crashEnvironment.toJson().getLong(DefaultCrashEnvironment.Keys.KEY_CRASH_TIMESTAMP) * 1000;
            // The stored timestamp is in seconds, hence the multiplication by 1000 above, so 12 s
            // becomes 12000 ms. The current time names the file only when that formatting yields
            // an empty string.
            String timeStamp = DateUtils.currentCompactDateTime();
            String timeFormat = DateUtils.formatCompact(new Date(time));
            if (!TextUtils.isEmpty(timeFormat)) {
                path.append(crashDir).append(File.separator).append(timeFormat).append(".anr");
            } else {
                path.append(crashDir).append(File.separator).append(timeStamp).append(".anr");
            }
            anrFile = new File(path.toString());
            // A file that already has this name is reused; FileOutputStream opens it truncated, so
            // the earlier trace is replaced.
            if (!anrFile.exists()) {
                boolean result = anrFile.createNewFile();
                LOG.debug("/AnrCrashHandler.record.createAnrCrashFile result: " + result);
            }
            // Record throwable message
            FileOutputStream fos = new FileOutputStream(anrFile);
            PrintWriter pw = new PrintWriter(fos);
            throwable.printStackTrace(pw);
            pw.flush();
            // Set only after the trace is flushed; a JSON or I/O failure leaves it false, which
            // skips the base record and the .env file.
            anrResult = true;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        LOG.debug("crashFile record result: " + anrResult);

        /**
         * Write environment message.
         */
        if (anrResult && crashEnvironment.isCaptured() && runningEnvironment.isCaptured()) {
            super.record(path.toString(), thread, throwable);

            String environmentFilePath = getEnvironmentDirPath()
                    + File.separator + FileUtils.getBaseName(anrFile) + ".env";
            JSONObject jsonObject = EnvFileReader.mergeJson(crashEnvironment.toJson(), runningEnvironment.toJson());
            String data = jsonObject.toString();
            boolean environmentResult = FileUtils.writeStringToFile(environmentFilePath, data);
            if (environmentResult) {
                LOG.debug("/AnrCrashHandler.record.environment.result：succeed.");
                LOG.debug("/AnrCrashHandler.record.environment.data：" + data);
            } else {
                // Removing the trace keeps a .anr file from existing without its matching .env
                // file.
                FileUtils.deleteIfExists(anrFile);
                LOG.debug("/AnrCrashHandler.record.environment.result：failure.");
            }
        }
        // Runs whatever the outcome of the file writes above.
        boolean traceResult = NetCoreAPI.INSTANCE.traceCrash(getCrashType().getCrashType());
        LOG.debug("/ANR Trace result: " + traceResult);
    }

    /**
     * Empty: the watchdog thread started in init() keeps running.
     */
    @Override
    public void release() {

    }
}
