/*
 * Handles the bytes that a COS download returns for a BusinessDownloadTask and reports the result
 * to UploadAndDownloadManager through notifySuccess or notifyFail, passing the task's manager,
 * callback, uuid and latch. When the bean needs a file path, the bytes are cached as a file in
 * ImageCache and CacheCallback reports the result. Otherwise they are cached as bytes and returned
 * at once.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.cache.ImageCache;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

class BusinessDownloadCallback extends CosTaskCallBack<byte[]> {

    final BusinessDownloadTask downloadTask;

    BusinessDownloadCallback(BusinessDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onSuccess(byte[] data) {
        Logger.d("UploadAndDownloadManager CosRequestQueue businessType onSuccess bytes = " + data + ", needFilePath = " + downloadTask.bean.needFilePath);
        // Null or zero-length data counts as a failure with -502, so an empty download is never
        // cached.
        if (data != null && data.length > 0) {
            if (downloadTask.bean.needFilePath) {
                ImageCache.getInstance().cacheFile(
                        downloadTask.cacheKey,
                        downloadTask.bean.url,
                        data,
                        new CacheCallback(this)
                );
            } else {
                ImageCache.getInstance().cacheBytes(downloadTask.cacheKey, data);

                // The bytes are stored under cacheKey before the caller is told. The empty path
                // marks delivery in memory, and the data itself goes to the caller.
                UploadAndDownloadManager.notifySuccess(downloadTask.manager, downloadTask.callback, downloadTask.uuid, "", data, downloadTask.latch);
            }
        } else {
            UploadAndDownloadManager.notifyFail(downloadTask.manager, downloadTask.callback, downloadTask.uuid, -502, "downloadResult is wrong", downloadTask.latch);
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosRequestQueue businessType onFail i = " + i + ", s = " + s);
        // The COS error code is passed on unchanged, unlike the fixed -502 used for bad data.
        UploadAndDownloadManager.notifyFail(downloadTask.manager, downloadTask.callback, downloadTask.uuid, i, "CosManager.downloadBytes uniFileName onFail, cos : " + s, downloadTask.latch);
    }
}
