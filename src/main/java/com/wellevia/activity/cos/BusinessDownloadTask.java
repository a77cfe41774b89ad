/*
 * Downloads an object that has no url of its own. The business type's stored rule supplies the
 * host, and the url is built as host, type and file name. The bytes go to a
 * BusinessDownloadCallback built from this task, so its fields reach that callback. On the no-rule
 * path, notifyFail counts down the latch when one is given.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

import java.util.concurrent.CountDownLatch;

/**
 * Downloads an object by business type and file name: the file under the type's host, which
 * needs the type's rule (-503 without one).
 */
class BusinessDownloadTask implements Runnable {

    final UploadAndDownloadManager manager;
    final CosDownloadBean bean;
    final String cacheKey;
    final String uuid;
    final ICosDownloadCallback callback;
    final CountDownLatch latch;
    final String businessType;
    final String fileName;

    BusinessDownloadTask(UploadAndDownloadManager manager, CosDownloadBean bean, String cacheKey, String uuid,
                         ICosDownloadCallback callback, CountDownLatch latch, String businessType, String fileName) {
        this.manager = manager;
        this.bean = bean;
        this.cacheKey = cacheKey;
        this.uuid = uuid;
        this.callback = callback;
        this.latch = latch;
        this.businessType = businessType;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        CosUploadPathRule rule = manager.cosUploadRuleManager.getPathRule(businessType);
        // The rule is only read from what fetchCutRule stored earlier and no fetch happens here,
        // so a type that was never fetched fails at once.
        if (rule == null) {
            UploadAndDownloadManager.notifyFail(manager, callback, uuid, -503, "no cos rule for businessType " + businessType, latch);
            return;
        }
        String url = manager.cosUploadRuleManager.resolveUploadPath(rule.getHost(), businessType + "/" + fileName);
        Logger.d("UploadAndDownloadManager CosManager.downloadBytes businessType = " + businessType + ", url = " + url);
        CosManager.getInstance().downloadBytes(url, new BusinessDownloadCallback(this));
    }
}
