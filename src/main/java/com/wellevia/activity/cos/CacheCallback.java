/*
 * Takes ImageCache's answer to a file-cache request made by BusinessDownloadCallback and passes it
 * to UploadAndDownloadManager with the original BusinessDownloadTask's manager, callback, uuid and
 * latch. A reported success counts only once the returned path has been found on disk.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.callback.ImageCacheCallback;
import com.wellevia.activity.utils.Logger;

import java.io.File;

class CacheCallback implements ImageCacheCallback {

    final BusinessDownloadCallback downloadCallback;

    CacheCallback(BusinessDownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void onFail(String originUrl, String error) {
        // A cache error maps to -502, with ImageCache's own message added.
        UploadAndDownloadManager.notifyFail(
                downloadCallback.downloadTask.manager,
                downloadCallback.downloadTask.callback,
                downloadCallback.downloadTask.uuid,
                -502,
                "ImageCacheManager cache fail, ImageCacheManager : " + error,
                downloadCallback.downloadTask.latch);
    }

    @Override
    public void onSuccess(String originUrl, String path, byte[] bytes) {
        File result = new File(path);
        // A success callback alone does not prove the file exists, so a missing file is reported
        // as a -502 failure instead.
        if (result.exists()) {
            // A success passes the file path with the manager's emptyBytes rather than the
            // downloaded data, because the caller asked for a file.
            UploadAndDownloadManager.notifySuccess(
                    downloadCallback.downloadTask.manager,
                    downloadCallback.downloadTask.callback,
                    downloadCallback.downloadTask.uuid,
                    path,
                    downloadCallback.downloadTask.manager.emptyBytes,
                    downloadCallback.downloadTask.latch);
        } else {
            Logger.d("UploadAndDownloadManager ImageCacheManager cache fail");
            UploadAndDownloadManager.notifyFail(
                    downloadCallback.downloadTask.manager,
                    downloadCallback.downloadTask.callback,
                    downloadCallback.downloadTask.uuid,
                    -502,
                    "ImageCacheManager cache fail",
                    downloadCallback.downloadTask.latch);
        }
    }
}
