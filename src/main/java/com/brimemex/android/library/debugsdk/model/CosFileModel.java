/*
 * Holds one upload batch: the caller's identifiers (app, channel, game, device, module, business
 * type) and a list of file entries, each pairing a local file with a remote path and an error
 * message. The constructors check each file up front and record a reason on any that cannot be
 * sent, keeping input order. A caller then builds remote paths with one of the set...UploadPaths
 * methods and walks the list with a cursor: read the current file or path, record any failure
 * against it, call moveToNext, and use resetIfFinished to detect the end. buildErrorReport gathers
 * every recorded failure.
 */
package com.brimemex.android.library.debugsdk.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.log.LogConstants.CommonConstants;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 文件上传前的参数构建与格式化表达
 */
public class CosFileModel {
    private String appId;

    private String channel;

    private String gameId;

    private int fileType;

    private String deviceId;

    private String bizType;

    private String moduleName;

    /**
     * 当前的上传文件列表，每项包含本地文件、上传路径和错误信息
     */
    private List<FileEntry> fileModels;

    /**
     * 当前正在上传的文件指针
     */
    private int currentIndex;

    /**
     * 上传模式（单文件-多文件）
     * - 1为单文件上传
     */
    private int uploadMode;
    /**
     * 文件上传的最大文件大小，单位为B
     */
    private long maxFileSize;

    /**
     * Leaves maxFileSize at 0, so buildFileEntries applies no size limit for entries built here.
     */
    public CosFileModel(List<File> files, String moduleName, String appId, String channel, String deviceId, String gameId, int fileType, int uploadMode, String bizType) {
        this.moduleName = moduleName;
        this.appId = appId;
        this.channel = channel;
        this.deviceId = deviceId;
        this.gameId = gameId;
        this.fileType = fileType;
        this.currentIndex = 0;
        this.uploadMode = uploadMode;
        this.bizType = bizType;
        buildFileEntries(files);
    }

    /**
     * A null or empty path returns before any field is set, leaving fileModels null, so isValid
     * returns false and getFileCount returns 0.
     */
    public CosFileModel(String filePath, String moduleName, String appId, String channel, String deviceId, String gameId, int fileType, int uploadMode, String bizType, long maxFileSize) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        this.moduleName = moduleName;
        this.appId = appId;
        this.channel = channel;
        this.deviceId = deviceId;
        this.gameId = gameId;
        this.fileType = fileType;
        this.currentIndex = 0;
        this.uploadMode = uploadMode;
        this.bizType = bizType;
        // Must be assigned before buildFileEntries runs, because that method reads it for the size
        // check.
        this.maxFileSize = maxFileSize;
        List<File> files = new ArrayList<>();
        files.add(new File(filePath));
        buildFileEntries(files);
    }

    /**
     * Rebuilds fileModels in input order; the checks run in a fixed order and only the first
     * failing check's message is kept, while an empty message means the file passed.
     */
    private void buildFileEntries(List<File> files) {
        fileModels = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // Null items get no entry at all, so indices in fileModels can differ from those in
            // the input list.
            if (file == null) {
                continue;
            }
            if (!file.exists()) {
                fileModels.add(new FileEntry(file, "the file not exists"));
                continue;
            }
            if (!file.isFile()) {
                fileModels.add(new FileEntry(file, "the path is not a file"));
                continue;
            }
            if (!file.canRead()) {
                fileModels.add(new FileEntry(file, "the file not have read permission"));
                continue;
            }
            // A limit of 0 or less disables this check; e.g. a limit of 1024 and a 2048-byte file
            // give "the file size is 2048 B,with a maximum of 1024 B".
            if (maxFileSize > 0 && file.length() > maxFileSize) {
                fileModels.add(new FileEntry(file, String.format("the file size is %d B," +
                        "with a maximum of %d B", file.length(), maxFileSize)));
                continue;
            }
            fileModels.add(new FileEntry(file, ""));
        }

    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns null when the list is null, the cursor is past the end, or no path has been set yet
     * for this entry.
     */
    public String getCurrentRemotePath() {
        String remotePath = null;
        if ((fileModels != null) && (currentIndex < fileModels.size())) {
            FileEntry entry = fileModels.get(currentIndex);
            if (entry != null) {
                remotePath = entry.getRemotePath();
            }
        }
        return remotePath;
    }


    /**
     * Unlike setCurrentErrorMsg, keeps the first message: it writes only when the current entry
     * has no error yet, so a validation error from construction is not overwritten.
     */
    public void fillCurrentErrorMsg(String message) {
        if ((fileModels != null) && (currentIndex < fileModels.size())) {
            FileEntry entry = fileModels.get(currentIndex);
            if (entry != null) {
                String errMsg = entry.getErrorMsg();
                if (TextUtils.isEmpty(errMsg)) {
                    entry.setErrorMsg(message);
                }
            }
        }
    }


    public String getGameId() {
        return gameId;
    }

    public int getFileType() {
        return fileType;
    }

    public String getCurrentErrorMsg() {
        String errorMsg = null;
        if ((fileModels != null) && (currentIndex < fileModels.size())) {
            FileEntry entry = fileModels.get(currentIndex);
            if (entry != null) {
                errorMsg = entry.getErrorMsg();
            }
        }
        return errorMsg;
    }

    /**
     * Returns null for an invalid model and an empty string when no entry has an error; otherwise
     * one line per failed entry, e.g. "path:/data/a.log, errorMsg:the file not exists" followed by
     * a newline.
     */
    public String buildErrorReport() {
        if (!isValid()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fileModels.size(); i++) {
            FileEntry entry = fileModels.get(i);
            if (entry != null && entry.getFile() != null) {
                String errMsg = entry.getErrorMsg();
                if (!TextUtils.isEmpty(errMsg)) {
                    sb.append("path:").append(entry.getFile().getAbsolutePath()).append(", errorMsg:").append(entry.getErrorMsg()).append("\n");
                }
            }
        }
        return sb.toString();
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * Turns the exceptions of getCurrentFile into null, so null covers a finished cursor, a
     * missing list and a null entry alike.
     */
    public String getCurrentFilePath() {
        try {
            File currentFile = getCurrentFile();
            return currentFile != null ? currentFile.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getBizType() {
        return bizType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Throws rather than returning null when the cursor has run past the list or the list was
     * never built; a null entry still yields null.
     */
    public File getCurrentFile() throws Exception {
        if (fileModels != null) {
            if (currentIndex >= fileModels.size()) {
                throw new IndexOutOfBoundsException("Index: " + currentIndex +
                        ", Size: " + fileModels.size());
            } else {
                FileEntry model = fileModels.get(currentIndex);
                return model == null ? null : model.getFile();
            }
        } else {
            throw new NullPointerException("fileModelList is null");
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * True only for upload mode 1 with exactly one entry; mode 1 with two files counts as
     * multi-file.
     */
    public boolean isSingleFileUpload() {
        return uploadMode == 1 && fileModels.size() == 1;
    }

    /**
     * Needs at least one entry, even one carrying an error, plus a non-empty module name, app id
     * and game id; channel, device id and business type are not checked.
     */
    public boolean isValid() {
        boolean result = true;
        if (fileModels == null || fileModels.size() <= 0) {
            result = false;
        }
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId)) {
            result = false;
        }
        return result;
    }

    /**
     * Does no bounds check; callers detect the end through resetIfFinished or the current getters,
     * which return null past the end.
     */
    public void moveToNext() {
        currentIndex += 1;
    }

    public int getFileCount() {
        return fileModels == null ? 0 : fileModels.size();
    }

    /**
     * Reads the app version from the shared context in CommonConstants, which must be set before
     * this call; the version reads versionName(versionCode), falling back to the package name if
     * the package lookup fails.
     */
    public void setCustomUploadPaths(String relativePath) {
        Context mContext = CommonConstants.sContext;
        String appVersion;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersion = pi.versionName + "(" + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = mContext.getPackageName();
        }
        // Every entry gets a path, including ones that failed validation: relativePath, then
        // customFile, game id, app id, android, a fixed segment, app version, module name and file
        // name. relativePath is joined as is, so it must end with a separator to keep customFile a
        // separate segment.
        for (FileEntry entry : fileModels) {
            entry.setRemotePath(relativePath + "customFile" + File.separator + gameId + File.separator + appId +
                    File.separator + "android" + File.separator + "1.4.1.0"
                    + File.separator + appVersion + File.separator + moduleName + File.separator + entry.getFile().getName());
        }
    }

    /**
     * Shorter layout with no version segments, relativePath +
     * logFile/gameId/appId/android/moduleName/fileName, set on every entry.
     */
    public void setLogUploadPaths(String relativePath) {
        for (FileEntry entry : fileModels) {
            entry.setRemotePath(relativePath + "logFile" + File.separator + gameId + File.separator + appId +
                    File.separator + "android" + File.separator + moduleName + File.separator + entry.getFile().getName());
        }
    }

    public void setDeviceUploadPaths(String relativePath) {
        Context mContext = CommonConstants.sContext;
        String appVersion;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appVersion = pi.versionName + "(" + pi.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = mContext.getPackageName();
        }
        for (FileEntry entry : fileModels) {
            // Entries that already carry an error are skipped and keep whatever remote path they
            // had before.
            if (!TextUtils.isEmpty(entry.getErrorMsg())){
                continue;
            }
            // Uses bizType in place of the module name and a new UUID per entry, so two files with
            // the same name get distinct paths and each call gives new paths.
            entry.setRemotePath(relativePath + "customFile" + File.separator + gameId + File.separator + appId +
                    File.separator + "android" + File.separator + "1.4.1.0"
                    + File.separator + appVersion + File.separator + bizType
                    + File.separator + DebugUtils.generateUuid() + File.separator + entry.getFile().getName());
        }
    }

    /**
     * Joins each entry's remote path with commas in list order; the final deleteCharAt drops the
     * trailing comma, e.g. paths a and b give "a,b".
     */
    public String getJoinedRemotePaths() {
        StringBuilder builder = new StringBuilder();
        for (FileEntry entry : fileModels) {
            builder.append(entry.getRemotePath()).append(",");
        }
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    /**
     * Overwrites any existing message on the current entry; a cursor past the end or a null entry
     * makes this a silent no-op.
     */
    public void setCurrentErrorMsg(String message) {
        if ((fileModels != null) && (currentIndex < fileModels.size())) {
            FileEntry entry = fileModels.get(currentIndex);
            if (entry != null) {
                entry.setErrorMsg(message);
            }
        }
    }

    /**
     * 是否重置下
     *
     * @return true-已经结束;false-还没有结束
     */
    public boolean resetIfFinished() {
        // e.g. with 3 entries, after three moveToNext calls the index is 3, so this returns true
        // and rewinds to 0 for another pass.
        boolean hasFinished = currentIndex >= fileModels.size();
        // 已经完成上传，重置为0
        if (hasFinished) {
            currentIndex = 0;
        }
        return hasFinished;
    }


    /**
     * 单个上传文件的信息
     */
    public class FileEntry {
        private File file;

        private String remotePath;

        private String errorMsg;

        /**
         * An empty errorMsg marks the file as ready to upload; remotePath stays null until one of
         * the outer set...UploadPaths methods sets it.
         */
        public FileEntry(File file, String errorMsg) {
            this.file = file;
            this.errorMsg = errorMsg;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getErrorMsg() {
            return this.errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public File getFile() {
            return this.file;
        }

        public String getRemotePath() {
            return remotePath;
        }

        public void setRemotePath(String remotePath) {
            this.remotePath = remotePath;
        }
    }
}
