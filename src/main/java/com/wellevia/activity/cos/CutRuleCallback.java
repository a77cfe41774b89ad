/*
 * Carries on after the cut-rule fetch that DownloadUrlCallback started. Success and failure take
 * the same path. First, if the business type's path rule has a non-empty cut rule, it is copied
 * onto the bean. Then UploadAndDownloadManager.startUpload is called with the context, request
 * code, tag, file name and callback that DownloadUrlCallback kept. A failed fetch never stops the
 * flow; at most the bean keeps its earlier cut rule.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

class CutRuleCallback implements CosUploadRuleManager.ResultCallback {

    final DownloadUrlCallback downloadUrlCallback;

    CutRuleCallback(DownloadUrlCallback downloadUrlCallback) {
        this.downloadUrlCallback = downloadUrlCallback;
    }

    @Override
    public void onFail(int retCode, String errMsg) {
        // The bean's cutRule is overwritten only when the path rule exists and its cut rule is
        // non-empty; otherwise any value already there is kept.
        if (downloadUrlCallback.manager.cosUploadRuleManager.getPathRule(downloadUrlCallback.bean.businessType) != null && !TextUtils.isEmpty(downloadUrlCallback.manager.cosUploadRuleManager.getPathRule(downloadUrlCallback.bean.businessType).getCutRule())) {
            downloadUrlCallback.bean.cutRule = downloadUrlCallback.manager.cosUploadRuleManager.getPathRule(downloadUrlCallback.bean.businessType).getCutRule();
        }

        UploadAndDownloadManager.startUpload(
                downloadUrlCallback.manager,
                downloadUrlCallback.context,
                downloadUrlCallback.bean,
                downloadUrlCallback.requestCode,
                downloadUrlCallback.tag,
                downloadUrlCallback.fileName,
                downloadUrlCallback.callback
        );
    }

    @Override
    public void onResult(String data) {
        if (downloadUrlCallback.manager.cosUploadRuleManager.getPathRule(downloadUrlCallback.bean.businessType) != null && !TextUtils.isEmpty(downloadUrlCallback.manager.cosUploadRuleManager.getPathRule(downloadUrlCallback.bean.businessType).getCutRule())) {
            downloadUrlCallback.bean.cutRule = downloadUrlCallback.manager.cosUploadRuleManager.getPathRule(downloadUrlCallback.bean.businessType).getCutRule();
        }

        UploadAndDownloadManager.startUpload(
                downloadUrlCallback.manager,
                downloadUrlCallback.context,
                downloadUrlCallback.bean,
                downloadUrlCallback.requestCode,
                downloadUrlCallback.tag,
                downloadUrlCallback.fileName,
                downloadUrlCallback.callback
        );
    }
}
