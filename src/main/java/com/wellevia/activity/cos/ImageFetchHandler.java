/*
 * Handles the result of a cached-image lookup for a CosDownloadBean. A miss falls back to
 * UploadAndDownloadManager.downloadFromCos with every stored parameter. A hit is returned as it
 * is, unless the bean needs a file at a given filePath. In that case an ImageWriteTask on
 * TaskExecutor writes the bytes to the resolved path, unless a file of the same length is already
 * there, and the write task's follow-up runnables report the result.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.callback.GetCallback;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.utils.ByteUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class ImageFetchHandler implements GetCallback {

    final UploadAndDownloadManager manager;
    final CosDownloadBean bean;
    final Context context;
    final ICosDownloadCallback callback;
    final CountDownLatch latch;
    final String uuid;
    final String fileName;
    final int requestCode;
    final String businessType;
    /**
     * Carried only so a cache miss can hand it on to downloadFromCos.
     */
    final String cacheKey;

    ImageFetchHandler(UploadAndDownloadManager manager,
                      CosDownloadBean bean,
                      Context context,
                      ICosDownloadCallback callback,
                      CountDownLatch latch,
                      String uuid,
                      String fileName,
                      int requestCode,
                      String businessType,
                      String cacheKey) {
        this.manager = manager;
        this.bean = bean;
        this.context = context;
        this.callback = callback;
        this.latch = latch;
        this.uuid = uuid;
        this.fileName = fileName;
        this.requestCode = requestCode;
        this.businessType = businessType;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onFail(String originUrl) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onFail. url = " + originUrl + ", bean.url = " + bean.url);

        // A miss is not an error. The download starts again from COS using bean.url, the same
        // cacheKey and the same latch.
        UploadAndDownloadManager.downloadFromCos(manager, context, uuid, bean.url, fileName, requestCode, bean, businessType, cacheKey, callback, latch);
    }

    @Override
    public void onSucceed(String originUrl, String path, byte[] bytes) {
        Logger.d("UploadAndDownloadManager downloadImageUrl ImageCacheManager onSucceed.");
        // The identifier for the write step is bean.uuid if set, else originUrl, else
        // bean.customFileName. For example, with no uuid and an originUrl of "a.png", it is
        // "a.png".
        String finalUUID = TextUtils.isEmpty(bean.uuid) ? (TextUtils.isEmpty(originUrl) ? bean.customFileName : originUrl) : bean.uuid;

        Logger.d("UploadAndDownloadManager downloadImageUrl filePath. bean.needFilePath = " + bean.needFilePath + ", bean.filePath = " + bean.filePath + ", path = " + path);
        if (bean.needFilePath && !TextUtils.isEmpty(bean.filePath)) {

            String namedFilePath = manager.filePathResolver.resolvePath(context, bean.filePath, bean.url);

            File namedFile = new File(namedFilePath);

            File originFile = new File(path);
            Logger.d("UploadAndDownloadManager downloadImageUrl filePath. namedFile.length() = " + namedFile.length());
            // The file is rewritten only if the target is missing or its length differs from the
            // cached file; an equal length counts as already written. For example, a cached file
            // of 2048 bytes and a target of 2048 bytes means no write, and success is reported
            // with the cached path.
            if (!namedFile.exists() ||
                    namedFile.length() != originFile.length()) {
                //mkdir
                final File parentFile = namedFile.getParentFile();
                Logger.d("UploadAndDownloadManager createOrExistsDir. namedFile.length() = " + parentFile);
                // The parent directory must exist before the write task runs. Otherwise the
                // failure is reported at once, keyed by finalUUID.
                if (ByteUtils.ensureDir(parentFile)) {
                    TaskExecutor.execute(new ImageWriteTask(this, namedFilePath, namedFile, bytes, finalUUID));
                } else {
                    UploadAndDownloadManager.notifyFail(manager, callback, finalUUID, -502, "Image downloadBytes : " + namedFilePath + " mkdir fail.", latch);
                }

            } else {
                // The reported path is the cached file, not namedFilePath, and the cached bytes
                // are passed as well.
                UploadAndDownloadManager.notifySuccess(manager, callback, bean.uuid, path, bytes, latch);
            }

        } else {
            UploadAndDownloadManager.notifySuccess(manager, callback, bean.uuid, path, bytes, latch);
        }
    }
}
