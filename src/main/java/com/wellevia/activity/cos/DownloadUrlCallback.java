/*
 * Handles the response to a CosRequestQueue request that should return a URL for a
 * CosDownloadBean. A non-empty response becomes bean.url and starts the cut-rule fetch through the
 * manager's cosUploadRuleManager; CutRuleCallback then carries on with this object's fields. An
 * empty response or a network error is reported through notifyFail.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;

import java.util.concurrent.CountDownLatch;

class DownloadUrlCallback implements CosRequestQueue.RequestCallback {

    final UploadAndDownloadManager manager;
    final CosDownloadBean bean;
    final Context context;
    final int requestCode;
    final String tag;
    final String fileName;
    final ICosDownloadCallback callback;
    final CountDownLatch latch;

    DownloadUrlCallback(
            UploadAndDownloadManager manager,
            CosDownloadBean bean, Context context,
            int requestCode,
            String tag,
            String fileName,
            ICosDownloadCallback callback,
            CountDownLatch latch) {
        this.manager = manager;
        this.bean = bean;
        this.context = context;
        this.requestCode = requestCode;
        this.tag = tag;
        this.fileName = fileName;
        this.callback = callback;
        this.latch = latch;
    }

    @Override
    public void onError(Throwable ex) {
        // A network error uses -503, which keeps it apart from the -502 for an empty response. The
        // Throwable's details are not passed on.
        UploadAndDownloadManager.notifyFail(manager, callback, bean.uuid, -503, "network request error", latch);
    }

    @Override
    public void onSuccess(String result) {
        Logger.d("UploadAndDownloadManager ImageCacheManager onSuccess. result = " + result);
        if (!TextUtils.isEmpty(result)) {
            // This changes the shared bean, so the cut-rule step and startUpload see the returned
            // URL.
            bean.url = result;

            this.manager.cosUploadRuleManager.fetchCutRule(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CutRuleCallback(this));
        } else {
            UploadAndDownloadManager.notifyFail(manager, callback, bean.uuid, -502, "uuid: can't get url from server", latch);
        }
    }
}
