/*
 * Takes ImageCache's answer to a file-cache request from CosDownloadTask. If the bean had no
 * filePath, the cached file is the caller's result, so success (with an existing file) or failure
 * goes to UploadAndDownloadManager. If a filePath was given, both callbacks do nothing, because
 * CosDownloadTask reports that case through its own FileWriteTask.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class CacheResultCallback implements ImageCacheCallback {

    final CosDownloadTask downloadTask;
    /**
     * This is true when CosDownloadTask got a non-empty bean.filePath. It silences both callbacks
     * here, so this object never adds a second notification.
     */
    final boolean hasFilePath;

    CacheResultCallback(CosDownloadTask downloadTask, boolean hasFilePath) {
        this.downloadTask = downloadTask;
        this.hasFilePath = hasFilePath;
    }

    @Override
    public void onFail(String originUrl, String error) {
        if (!hasFilePath) {
            UploadAndDownloadManager.notifyFail(
                    downloadTask.manager,
                    downloadTask.callback,
                    downloadTask.uuid,
                    -502,
                    "ImageCacheManager cache fail, ImageCacheManager : " + error,
                    downloadTask.latch);
        }
    }

    @Override
    public void onSuccess(String originUrl, String path, byte[] bytes) {
        if (!hasFilePath) {
            File result = new File(path);
            // A success report whose file is missing is turned into a -502 failure.
            if (result.exists()) {
                UploadAndDownloadManager.notifySuccess(
                        downloadTask.manager,
                        downloadTask.callback,
                        downloadTask.uuid,
                        path,
                        downloadTask.manager.emptyBytes,
                        downloadTask.latch);
            } else {
                Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
                UploadAndDownloadManager.notifyFail(
                        downloadTask.manager,
                        downloadTask.callback,
                        downloadTask.uuid,
                        -502,
                        "ImageCacheManager cache fail",
                        downloadTask.latch);
            }
        }
    }
}
