/*
 * Takes bytes downloaded from COS for a CosDownloadBean and delivers them through
 * UploadAndDownloadManager's notifySuccess and notifyFail, with the uuid and latch it was built
 * with. Without needFilePath, the bytes are cached in memory and returned at once. With
 * needFilePath, they are cached as a file in ImageCache. If bean.filePath is also set, a
 * FileWriteTask on TaskExecutor writes them to the resolved path and its follow-up tasks report
 * the result, while CacheResultCallback stays silent.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cache.ImageCache;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.task.TaskExecutor;
import com.wellevia.activity.utils.ByteUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class CosDownloadTask extends CosTaskCallBack<byte[]> {

    final UploadAndDownloadManager manager;
    final CosDownloadBean bean;
    final String uuid;
    final Context context;
    final ICosDownloadCallback callback;
    final CountDownLatch latch;
    /**
     * The key passed to ImageCache for both the byte cache and the file cache calls.
     */
    final String cacheKey;

    CosDownloadTask(
            UploadAndDownloadManager manager,
            CosDownloadBean bean,
            String uuid,
            Context context,
            ICosDownloadCallback callback,
            CountDownLatch latch,
            String cacheKey) {
        this.manager = manager;
        this.bean = bean;
        this.uuid = uuid;
        this.context = context;
        this.callback = callback;
        this.latch = latch;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(byte[] data) {
        Logger.d("UploadAndDownloadManager CosRequestQueue resultUrl onSuccess bytes = " + data + ", needFilePath = " + bean.needFilePath + ", bean.filePath = " + bean.filePath + ", finalUUID = " + uuid);
        if (data != null && data.length > 0) {

            if (bean.needFilePath) {
                // Decides who reports the result. With a filePath, the FileWriteTask reports it;
                // otherwise CacheResultCallback does. A null or empty filePath gives false, so the
                // cached file path itself is returned to the caller.
                boolean hasFilePath = !TextUtils.isEmpty(bean.filePath);

                if (hasFilePath) {
                    // The target path comes from the manager's filePathResolver, which combines
                    // the requested filePath with the url.
                    String namedFilePath = manager.filePathResolver.resolvePath(context, bean.filePath, bean.url);

                    File file = new File(namedFilePath);

                    Logger.d("UploadAndDownloadManager downloadImageFromCos filePath. namedFilePath = " + namedFilePath);
                    final File dir = file.getParentFile();
                    // The parent directory must exist before the write task runs. If it cannot be
                    // made, the failure is reported here with -502 and no write is started.
                    if (ByteUtils.ensureDir(dir)) {
                        TaskExecutor.execute(new FileWriteTask(this, namedFilePath, file, data));
                    } else {
                        UploadAndDownloadManager.notifyFail(manager, callback, uuid, -502, "Image downloadBytes : " + namedFilePath + " mkdir fail.", latch);
                    }
                }

                // This runs in both filePath cases, so the file cache is filled even when the
                // bytes are also written to the caller's own path.
                ImageCache.getInstance().cacheFile(
                        cacheKey,
                        bean.url,
                        data,
                        new CacheResultCallback(
                                this,
                                hasFilePath
                        )
                );
            } else {
                ImageCache.getInstance().cacheBytes(cacheKey, data);

                UploadAndDownloadManager.notifySuccess(manager, callback, uuid, "", data, latch);
            }
        } else {
            UploadAndDownloadManager.notifyFail(manager, callback, uuid, -502, "downloadResult is wrong", latch);
        }
    }

    @Override
    public void onFail(int i, String s) {
        Logger.e("UploadAndDownloadManager CosRequestQueue resultUrl onFail i = " + i + ", s = " + s);
        // The COS error code is forwarded as the failure code, and the COS message is added to the
        // text.
        UploadAndDownloadManager.notifyFail(manager, callback, uuid, i, "CosManager.downloadBytes resultUrl onFail, cos : " + s, latch);
    }

    @Override
    public void onProgress(long l, long l1) {
        Logger.e("UploadAndDownloadManager CosManager downloadImageFromCos onProgress complete = " + l + ", target = " + l1 + ", uuid = " + uuid);
    }
}
