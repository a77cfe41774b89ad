/*
 * Base class for each crash type's handler. When the class first loads it picks a storage root,
 * runs VersionUpgrader on that root and trims old crash files in the SDK directory. init() then
 * creates the type's environment directory and uploads pending crashes. Subclasses call record()
 * at crash time to copy the app's extra log file beside the dump and to note the outcome in the
 * crash environment JSON. Every file for one crash shares a numeric timestamp base name: the crash
 * file in the type directory, <name>.env under environment, <name>.ext under extraFile and
 * <name>.guid in a guid directory shared by all types. report() joins these files by that name,
 * sends them through NetCoreAPI and deletes them all once the upload succeeds.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import com.brimemex.android.library.crashsdk.environment.CrashEnvironment;
import com.brimemex.android.library.crashsdk.environment.DefaultCrashEnvironment;
import com.brimemex.android.library.crashsdk.environment.EnvironmentFactory;
import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.ReportCallback;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.DeveloperAPI;
import com.brimemex.android.library.crashsdk.upgrade.VersionUpgrader;
import com.brimemex.android.library.crashsdk.util.CommonUtils;
import com.brimemex.android.library.crashsdk.util.DiskUtils;
import com.brimemex.android.library.crashsdk.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有Crash处理的抽象基类
 *
 */

public abstract class AbstractCrashHandler implements CrashHandler {
    protected static final Logger2 LOG =
            Logger2.create("CrashSDK.AbstractCrashHandler");
    /**
     * Read once, when the class is initialized, so CrashCore.sContext must already be set before
     * any handler class loads; the static block below dereferences it.
     */
    protected static Context sContext = CrashCore.sContext;//应用上下文
    protected final CrashEnvironment crashEnvironment = new DefaultCrashEnvironment(); //属于此次 crash 的环境数据
    protected final CrashEnvironment runningEnvironment = EnvironmentFactory.getInstance(); //程序运行过程中的全局环境数据
    /**
     * Static, so all handler types share one root. After the static block it holds the storage
     * root plus APP_DIR_NAME, and getCrashPath() appends the type's directory to it.
     */
    protected static String baseCrashPath = null; //crash 文件根目录

    /**
     * Enforces the three SdkConstants.DiskLimits and returns true when they hold. If free space,
     * total size of the SDK directory or crash file count is past a limit, it deletes crash sets
     * oldest first and re-measures after each one. It returns true as soon as all three limits are
     * met, or false when every listed crash set is gone. A missing directory counts as within
     * limits.
     */
    private static boolean ensureFileDirSpace() {
        File baseDir = new File(baseCrashPath);

        LOG.warn("ensureFileDirSpace: enter base " + baseCrashPath);

        if (!baseDir.exists()) {
            LOG.warn("ensureFileDirSpace: base dir not exists.");
            return true;
        }

        final long usableDiskSize = (long) DiskUtils.getAvailableStorageBytes();
        long currentDiskSize = FileUtils.getTotalSize(baseDir);
        int crashFilesNumber = FileUtils.countCrashFiles(baseDir);

        LOG.warn("ensureFileDirSpace: usableDiskSize " + usableDiskSize);
        LOG.warn("ensureFileDirSpace: currentDiskSize " + currentDiskSize);
        LOG.warn("ensureFileDirSpace: crashFilesNumber " + crashFilesNumber);

        // For example, with 33 crash files and enough space, the loop below removes the oldest
        // sets one at a time and returns once the recount is back at 30.
        if (usableDiskSize < SdkConstants.DiskLimits.MIN_FREE_DISK_SPACE
                || currentDiskSize > SdkConstants.DiskLimits.MAX_DIR_SIZE
                || crashFilesNumber > SdkConstants.DiskLimits.MAX_FILE_COUNT) {
            LOG.warn("ensureFileDirSpace: start sort.");
            List<File> dirs = FileUtils.listCrashFiles(baseDir);
            //按时间戳升序排列，先清理最旧的文件
            Collections.sort(dirs, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    String timeStampL = FileUtils.getBaseName(lhs);
                    String timeStampR = FileUtils.getBaseName(rhs);
                    if (Long.parseLong(timeStampL) == Long.parseLong(timeStampR)) {
                        return 0;
                    } else if (Long.parseLong(timeStampL) > Long.parseLong(timeStampR)) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            for (File tempFile : dirs) {
                LOG.warn("ensureFileDirSpace: start clean.");
                // The companion paths are derived from the crash file, so the extra, environment
                // and guid files of the same crash are removed with it.
                String dumpPath = FileUtils.getExtraFilePath(tempFile);
                String environmentPath = FileUtils.getEnvironmentFilePath(tempFile);
                String guidPath = FileUtils.getGuidFilePath(tempFile);

                // &= on booleans does not short-circuit, so every delete runs even after one
                // fails; deleteCrash only decides whether the line is logged.
                boolean deleteCrash = FileUtils.deleteIfExists(tempFile);
                deleteCrash &= FileUtils.deleteFileByPath(dumpPath);
                deleteCrash &= FileUtils.deleteFileByPath(environmentPath);
                deleteCrash &= FileUtils.deleteFileByPath(guidPath);

                if(deleteCrash) {
                    LOG.warn("operating delete dump：" + FileUtils.getBaseName(tempFile));
                }

                // Re-measured after every deleted set, so cleanup stops as soon as all limits hold
                // instead of clearing the whole directory.
                currentDiskSize = FileUtils.getTotalSize(baseDir);
                crashFilesNumber = FileUtils.countCrashFiles(baseDir);
                long newUsableSize = (long) DiskUtils.getAvailableStorageBytes();
                if (newUsableSize >= SdkConstants.DiskLimits.MIN_FREE_DISK_SPACE
                        && currentDiskSize <= SdkConstants.DiskLimits.MAX_DIR_SIZE
                        && crashFilesNumber <= SdkConstants.DiskLimits.MAX_FILE_COUNT) {
                    LOG.warn("now the device usable disk size is " + newUsableSize);
                    LOG.warn("now all the CrashSDK files size is " + currentDiskSize);
                    LOG.warn("now all the CrashSDK files num is " + crashFilesNumber);
                    return true;
                } else {
                    LOG.warn("Last check the CrashSDK file's size and num.");
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Chooses the storage root only while it is still null. The app's external files directory is
     * used only when external storage is mounted or non-removable and
     * DeveloperAPI.INSTANCE.sExternalPath is set; otherwise the internal files directory is used.
     */
    private static void initBasePath() {
        if (baseCrashPath == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                if (DeveloperAPI.INSTANCE.sExternalPath) {
                    File externalDir = sContext.getExternalFilesDir(null);
                    // getExternalFilesDir can return null when shared storage is unavailable, so
                    // it falls back to internal storage.
                    baseCrashPath = externalDir != null ? externalDir.getPath() : sContext.getFilesDir().getPath();
                } else {
                    baseCrashPath = sContext.getFilesDir().getPath();
                }
            } else {
                baseCrashPath = sContext.getFilesDir().getPath();
            }
        }
    }

    static {
        Logger2.create("AbstractCrashHandler").debug("static_init");
        // Order matters: the root is chosen first, VersionUpgrader sees that root before
        // APP_DIR_NAME is appended, and cleanup then runs on the SDK directory.
        initBasePath();
        VersionUpgrader.upgrade(sContext, baseCrashPath);
        baseCrashPath += File.separator + CrashFileConstants.CrashFileNames.APP_DIR_NAME;
        ensureFileDirSpace();
    }

    //保证 environment 目录路径存在
    private void initCrashEnvironmentDir() {
        if (baseCrashPath == null) {
            LOG.debug("/initCrashEnvironmentDir.result：failure, because of the path is null.");
            return;
        }
        // mkdirs also creates the crash type directory above it, so when it succeeds both
        // getCrashPath() and getEnvironmentDirPath() exist.
        File environmentDir = new File(getEnvironmentDirPath());
        if (!environmentDir.exists()) {
            boolean result = environmentDir.mkdirs();
            LOG.debug("/initCrashEnvironmentDir.result：" + result);
            LOG.debug("/initCrashEnvironmentDir.path：" + environmentDir.getAbsolutePath());
        }
    }

    /**
     * 复制额外日志信息文件(原文件不变)
     *
     * @param path dump path
     */
    private boolean recordExtraFile(String path) {
        // Copies the file named by CrashCore.INSTANCE.extraFilePath to extraFile/<dump base
        // name>.ext. Every rejection is written as error JSON to CrashCore.INSTANCE.extraFileState
        // and returns false.
        if(TextUtils.isEmpty(CrashCore.INSTANCE.extraFilePath)){
            // "-1" marks the state as unset. With no extra path configured, only that unset state
            // is replaced, and an error recorded earlier is kept.
            if("-1".equals(CrashCore.INSTANCE.extraFileState)) {
                CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("extraFilePath is null");
            }
            LOG.debug("app extraFile: extraFilePath is null");
            return false;
        }
        File srcFile = new File(CrashCore.INSTANCE.extraFilePath);
        if (!srcFile.exists()) {
            CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("extraFilePath does not exist");
            LOG.debug("app extraFile error: "+CrashCore.INSTANCE.extraFilePath+"  does not exist");
            return false;
        }
        if (!srcFile.isFile()){
            CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("extraFilePath is not a file");
            LOG.debug("app extraFile error: "+CrashCore.INSTANCE.extraFilePath+" is not a file");
            return false;
        }
        // The limit comes from CrashCore.INSTANCE.extraFileMaxSize and is compared with
        // File.length(), which is in bytes.
        if (srcFile.length() > CrashCore.INSTANCE.extraFileMaxSize) {
            CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("extraFilePath is longer than 2M");
            LOG.debug("app extraFile error: "+CrashCore.INSTANCE.extraFilePath+" is longer than 2M");
            return false;
        }
        // The source is checked before the dump path, so a bad extra file is the error recorded
        // even when the dump path is also missing.
        if (path == null){
            CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("dumpFilePath is null");
            LOG.debug("app extraFile error: dumpFilePath is null");
            return false;
        }

        File dumpFile = new File(path);

        if(!dumpFile.exists()){
            CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("dumpFilePath is no-existent");
            LOG.debug("app extraFile error: "+path+"  does not exist");
            return false;
        }

        try {
            // Using the dump's base name pairs the copy with its crash; report() and cleanup look
            // up that same name plus EXT_SUFFIX.
            String destPath = getExtraLogPath() + File.separator +FileUtils.getBaseName(dumpFile)+".ext";
            LOG.debug("app extraFile path = "+srcFile.getAbsolutePath());
            boolean b = FileUtils.copyFile(srcFile, new File(destPath),true);
            LOG.debug("extraFile create success: "+b);
            if(!b){
                CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("extraFilePath copyFile failed");
            }
            return b;
        } catch (Exception e) {
            CrashCore.INSTANCE.extraFileState = CommonUtils.buildErrorJson("extraFilePath copyFile failed,e="+e.getMessage());
            LOG.error("extraFile create fail:", e);
        }
        return false;
    }

    @Override
    public String getCrashPath() {
        //获取 crash_type 路径
        return baseCrashPath + File.separator + getCrashType().getCrashDirName();
    }

    /**
     * Holds one <base name>.env per crash. report() treats a crash without one as incomplete and
     * deletes it.
     */
    public String getEnvironmentDirPath() {
        return getCrashPath() + File.separator + CrashFileConstants.CrashFileNames.ENVIRONMENT_DIR_NAME;
    }

    /**
     * 获取额外日志集路径
     *
     * @return 路径
     */
    public String getExtraLogPath() {
        return getCrashPath() + File.separator + CrashFileConstants.CrashFileNames.EXTRA_FILE_DIR_NAME;
    }

    @Override
    public void init() {
        LOG.debug(this + "：init()");
        // Directories are created before report(), so the environment directory exists for crashes
        // recorded after init.
        initCrashEnvironmentDir(); //创建目录结构
        report(); //上报文件
    }

    protected void record(String minidumpPath, Thread crashedThread, Throwable crashedValue) {
        // The extra file is copied first, so the extraFileState placed under "extraFileState" in
        // crashEnvironment's JSON reflects this crash's copy attempt.
        recordExtraFile(minidumpPath);
        try {
            crashEnvironment.toJson().put("extraFileState", CrashCore.INSTANCE.extraFileState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报 crash 文件及对应的 guid、环境和额外日志文件
     */
    public void report() {
        // Uploads every crash file of this type, newest first. Each crash needs its environment
        // file, gets an optional guid map and is sent with its .ext file through NetCoreAPI. Files
        // stay on disk until onSuccess deletes them, so a failed upload is sent again on the next
        // call.
        LOG.debug(this + "：report()");

        // Only the last path segment of the native library directory is kept, for example "arm64"
        // for a directory ending in lib/arm64; it prefixes every guid value.
        String libName = new File(sContext.getApplicationInfo().nativeLibraryDir).getName();
        ArrayList<File> crashFiles = new ArrayList<>();
        File crashDir = new File(getCrashPath());
        if (crashDir.exists() && crashDir.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and requireNonNull then
            // throws NullPointerException out of report().
            crashFiles.addAll(Arrays.asList(Objects.requireNonNull(
                    crashDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return FileUtils.isCrashFile(pathname);
                        }
                    }))));
        }
        LOG.debug(this + "：report.crashFile.getCrashSuffix：" + getCrashType().getCrashSuffix());
        LOG.debug(this + "：report.crashFile.size：" + crashFiles.size());

        //按时间戳降序排列，先上报最新的文件
        Collections.sort(crashFiles, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                String timeStampL = FileUtils.getBaseName(lhs);
                String timeStampR = FileUtils.getBaseName(rhs);
                if (Long.parseLong(timeStampL) == Long.parseLong(timeStampR)) {
                    return 0;
                } else if (Long.parseLong(timeStampL) > Long.parseLong(timeStampR))
                    return -1;
                else {
                    return 1;
                }
            }
        });

        for (final File crashFile : crashFiles) {
            // The guid directory sits under baseCrashPath, not under the type directory, so it is
            // shared by all crash types and matched only by base name.
            final File guidFile = new File(
                    baseCrashPath + File.separator
                            + CrashFileConstants.CrashFileNames.GUID_DIR_NAME + File.separator
                            + FileUtils.getBaseName(crashFile) + CrashFileConstants.CrashFileNames.GUID_SUFFIX);
            File extraLogFile = new File(getExtraLogPath() + File.separator +FileUtils.getBaseName(crashFile)+CrashFileConstants.CrashFileNames.EXT_SUFFIX);
            JSONObject guidJSON = new JSONObject();
            String environmentFileName = getEnvironmentDirPath() + File.separator
                    + FileUtils.getBaseName(crashFile)
                    + CrashFileConstants.CrashFileNames.ENV_SUFFIX;
            final File environmentFile = new File(environmentFileName);

            // A crash with no environment file is never uploaded; its crash, guid and ext files
            // are deleted and the loop moves on.
            if (!environmentFile.exists()) {
                boolean result = crashFile.delete();
                boolean resultGuid = guidFile.delete();
                boolean resultExtraFile = extraLogFile.delete();
                LOG.debug(this + "：report.environmentFile doesn't exist: "
                        + environmentFile.getAbsolutePath());
                LOG.debug(this + "：report.deleteCrashFile " + crashFile.getName() + " Result：" + result);
                LOG.debug(this + "：report.deleteCrashGuid " + guidFile.getName() + " Result：" + resultGuid);
                LOG.debug(this + "：report.deleteCrashExtraFile " + extraLogFile.getName() + " Result：" + resultExtraFile);
                continue;
            }

            if (guidFile.exists()) {
                LOG.debug(this + "：report.guidFile：" + guidFile.getName());
                try (Source source = Okio.source(guidFile);
                     BufferedSource buffer = Okio.buffer(source)) {
                    String currentLine = null;
                    while ((currentLine = buffer.readUtf8Line()) != null) {
                        // Each guid line is a 32-character key, one separator character, then the
                        // value; shorter lines are skipped. For example, a 32-character id
                        // followed by a space and "libfoo.so" stores "<libName>/libfoo.so" under
                        // that id.
                        if (currentLine.length() < 33) {
                            continue;
                        }
                        guidJSON.put(new String(currentLine.substring(0, 32).getBytes(), StandardCharsets.UTF_8), libName + "/" + new String(currentLine.substring(33).getBytes(),StandardCharsets.UTF_8));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            LOG.debug(this + "：report.guidJSON：" + guidJSON.toString());
            LOG.debug(this + "：report.currentCrashFile：" + crashFile.getName());
            // The guid map goes as a JSON string under "guid" and the environment file under
            // "envFile"; the crash file and .ext file are passed as separate arguments.
            Map<String, Object> filesMap = new HashMap<>();
            filesMap.put("guid", guidJSON.toString());
            filesMap.put("envFile", environmentFile);
            File realExtFile = new File(getExtraLogPath()+File.separator+FileUtils.getBaseName(crashFile)+CrashFileConstants.CrashFileNames.EXT_SUFFIX);
            NetCoreAPI.INSTANCE.reportCrash(sContext,getCrashType().getCrashType(), crashFile, realExtFile, filesMap, new ReportCallback() {
                @Override
                public void onSuccess(ResponseJSON json) {
                    LOG.debug("report.onSuccess：" + json.toString()
                            + "\treportCrash.File：" + crashFile.getAbsolutePath());
                    // A non-zero response code is only logged, and the files are deleted as on a
                    // clean success, so that crash is not sent again.
                    if (json.getCode() != 0) {
                        LOG.error("message code error:" + json.toString());
                    }
                    boolean result0 = FileUtils.deleteIfExists(crashFile);
                    if (!result0) {
                        LOG.warn("report.onSuccess not delete success：" + crashFile.getAbsolutePath());
                    } else {
                        LOG.warn("report.onSuccess delete success：" + crashFile.getAbsolutePath());
                    }
                    boolean result1 = FileUtils.deleteFileByPath(environmentFileName);
                    if (!result1) {
                        LOG.warn("report.onSuccess not delete success：" + environmentFileName);
                    } else {
                        LOG.warn("report.onSuccess delete success：" + environmentFileName);
                    }
                    boolean result2 = FileUtils.deleteIfExists(guidFile);

                    if (!result2) {
                        LOG.warn("report.onSuccess not delete success：" + guidFile.getAbsolutePath());
                    }
                    boolean result3 = FileUtils.deleteIfExists(realExtFile);
                    if (!result3) {
                        LOG.warn("report.onSuccess not delete success：" + realExtFile.getAbsolutePath());
                    } else {
                        LOG.warn("report.onSuccess delete success：" + realExtFile.getAbsolutePath());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LOG.debug("report.onFailure：" + msg
                            + "\treportCrash.File：" + crashFile.getAbsolutePath());
                }
            });
        }
    }
}
