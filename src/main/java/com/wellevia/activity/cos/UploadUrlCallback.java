/*
 * Takes the upload URL result for a CosUploadBean, checks it, and then starts the actual image
 * upload through CosManager. The checks run in order: a URL must come from the response or from
 * the bean, the business type must have a path rule, and a watermark request needs every watermark
 * field of that rule. A failed check reports to the ICosUploadParamCallback and returns. If all
 * checks pass, an upload bean built by UploadAndDownloadManager goes to CosManager together with
 * filePath and an UploadResultCallback.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;

/**
 * 回调结果
 */
class UploadUrlCallback implements ICosGetUploadUrlCallback {

    final UploadAndDownloadManager manager;
    final CosUploadBean bean;
    final ICosUploadParamCallback callback;
    final String uuid;
    final Context context;
    final GameUserInfo userInfo;
    /**
     * The local file given to CosManager.uploadImage once every check passes.
     */
    final String filePath;

    UploadUrlCallback(UploadAndDownloadManager manager, CosUploadBean bean, ICosUploadParamCallback callback, String uuid, Context context, GameUserInfo userInfo, String filePath) {
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
        this.uuid = uuid;
        this.context = context;
        this.userInfo = userInfo;
        this.filePath = filePath;
    }

    @Override
    public void onFail(int retCode, String errMsg) {
        // The caller callback may be null, and each failure path in this class checks for that
        // before calling it.
        if (callback != null) {
            callback.onFail(uuid, retCode, "CosManager.uploadImage getCosUploadUrl onFail, msg : " + errMsg);
        }
    }

    @Override
    public void onSuccess(String url) {
        // This fails only when both sources are empty, so a preset bean.uploadUrl lets an empty
        // server URL through.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(bean.uploadUrl)) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl url is empty. ");
            }
            return;
        }
        Logger.d("UploadAndDownloadManager uploadImage getCosUploadUrl onSuccess. url = " + url + ", pathPrefix = " + bean.uploadUrl);

        CosUploadPathRule cosUploadPathRule = manager.cosUploadRuleManager.getPathRule(bean.businessType);
        if (cosUploadPathRule == null) {
            if (callback != null) {
                callback.onFail(uuid, -503, "CosManager.uploadImage getCosUploadUrl cosUploadPathRule is empty. ");
            }
            return;
        }

        // Watermark parameters are needed only when bean.waterMark is non-empty. Then gravity, dx,
        // dy, dissolve and blogo must all be present, or the upload is rejected with -502.
        if (
                !TextUtils.isEmpty(bean.waterMark) &&
                        (
                                TextUtils.isEmpty(cosUploadPathRule.getGravity()) ||
                                        TextUtils.isEmpty(cosUploadPathRule.getDx()) ||
                                        TextUtils.isEmpty(cosUploadPathRule.getDy()) ||
                                        TextUtils.isEmpty(cosUploadPathRule.getDissolve()) ||
                                        TextUtils.isEmpty(cosUploadPathRule.getBlogo())
                        )
        ) {
            if (callback != null) {
                callback.onFail(uuid, -502, "CosManager.uploadImage getCosUploadUrl waterMark. waterMark params error.");
            }
            return;
        }

        // Read from the rule here and handed to UploadResultCallback together with this object.
        final int isMustUploadUrl = cosUploadPathRule.getIsMustUpload();

        String uploadPath = url;
        // bean.uploadUrl takes priority over the server URL. For example, if the server returns a
        // URL but bean.uploadUrl is set, the bean's value is the one resolved against the rule's
        // host.
        if (!TextUtils.isEmpty(bean.uploadUrl)) {
            uploadPath = bean.uploadUrl;
        }

        Logger.d("UploadAndDownloadManager CosManager uploadImage filePath start.");
        // The upload bean is built from the caller's bean, the user info, the resolved path, the
        // watermark parameters and the rule's bucket ACL, cloud type and extras.
        CosManager.getInstance().uploadImage(
                context,
                UploadAndDownloadManager.getInstance().buildUploadBean(
                        bean,
                        userInfo,
                        "",
                        manager.cosUploadRuleManager.resolveUploadPath(cosUploadPathRule.getHost(), uploadPath),
                        UploadAndDownloadManager.buildWaterMarkParam(
                                manager,
                                bean.waterMark,
                                bean.watermarkRuleExtend,
                                cosUploadPathRule),
                        "",
                        0,
                        cosUploadPathRule.getBucketAcl(),
                        cosUploadPathRule.getCloudType(),
                        manager.cosUploadRuleManager.buildUploadExtras(cosUploadPathRule)
                ),
                filePath,
                new UploadResultCallback(this, isMustUploadUrl)
        );
    }
}
