/*
 * The static helpers take the manager as an argument so the package's callback and task classes
 * can continue a flow. downloadImage starts with a url lookup, a given url or a rule fetch, and
 * all three feed one DownloadUrlCallback; startUpload continues once url and rule are known and
 * tries the caches; downloadFromCos fetches from the store. uploadImage fetches a rule and then an
 * upload path for an UploadUrlCallback; buildUploadBean builds the store request. Rules fetched by
 * one flow stay in the shared rule manager and are read by later flows.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.cache.ImageCache;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.manager.AppManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosUploadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Downloads from and uploads to the object store ("COS"). A download by uuid looks the object's
 * url up, fetches the business type's rule, then answers from the image cache or fetches the
 * object; an upload fetches the rule and an upload path, then puts the file under the rule's host.
 * Errors: -502 for data and files, -503 for the network and missing rules.
 */
public class UploadAndDownloadManager {
    /**
     * Built eagerly at class load; every flow shares its rule manager.
     */
    private static final UploadAndDownloadManager INSTANCE = new UploadAndDownloadManager();

    /**
     * One shared zero-length array for answers that carry a file instead of bytes.
     */
    final byte[] emptyBytes = new byte[0];
    final CosUploadRuleManager cosUploadRuleManager = new CosUploadRuleManager();
    final FilePathResolver filePathResolver = new FilePathResolver();

    public static UploadAndDownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads by bean.uuid, else by bean.url, else by bean.businessType and bean.customFileName.
     * With bean.needFilePath the callback gets the file (a copy at bean.filePath when that is
     * set) and empty bytes, otherwise "" and the bytes.
     */
    public void downloadImage(Context context, CosDownloadBean bean, int requestCode, String tag, ICosDownloadCallback callback) {
        // One url callback serves all three branches, so the rest of the flow does not depend on
        // how the url was found.
        DownloadUrlCallback urlCallback = new DownloadUrlCallback(this, bean, context, requestCode, tag, bean.customFileName, callback, null);
        if (!TextUtils.isEmpty(bean.uuid)) {
            Map<String, String> params = new HashMap<>();
            params.put("uuid", bean.uuid);
            // The server's answer body is handed to urlCallback as the url, on the request thread.
            CosRequestQueue.getInstance().request("GET", "/cos/url", params, urlCallback);
        } else if (!TextUtils.isEmpty(bean.url)) {
            // A given url skips the server and continues synchronously on the caller's thread.
            urlCallback.onSuccess(bean.url);
        } else {
            // With neither uuid nor url, the rule is fetched first and its outcome goes through
            // CutRuleCallback, which wraps urlCallback.
            cosUploadRuleManager.fetchCutRule(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CutRuleCallback(urlCallback));
        }
    }

    /**
     * Uploads the file under the business type's rule; the callback gets uuid and the object's url.
     */
    public void uploadImage(final Context context, final CosUploadBean bean, final String filePath, String uuid, ICosUploadParamCallback callback) {
        // This is null when no game user is set or no role was reported; buildUploadBean then
        // leaves out the role headers.
        GameUserInfo userInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(AppManager.getInstance().getGameUserId());
        final UploadUrlCallback urlCallback = new UploadUrlCallback(this, bean, callback, uuid, context, userInfo, filePath);
        // Without a rule the upload url callback stops with -503.
        cosUploadRuleManager.fetchCutRule(context, bean.businessType, "", "", new CosUploadRuleManager.ResultCallback() {
            @Override
            public void onResult(String data) {
                requestUploadUrl(bean, filePath, urlCallback);
            }

            @Override
            public void onFail(int retCode, String errMsg) {
                Logger.e("UploadAndDownloadManager uploadImage fetchCutRule retCode = " + retCode + ", errMsg = " + errMsg);
                // A failed rule fetch is only logged and the upload path is still requested.
                requestUploadUrl(bean, filePath, urlCallback);
            }
        });
    }

    private void requestUploadUrl(CosUploadBean bean, String filePath, final ICosGetUploadUrlCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("businessType", bean.businessType);
        // Only the file's name goes to the server: "/sdcard/p/a.png" sends "a.png".
        params.put("fileName", new File(filePath).getName());
        CosRequestQueue.getInstance().request("GET", "/cos/uploadUrl", params, new CosRequestQueue.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // The answer body is passed on unparsed as the upload url.
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex) {
                // String.valueOf turns a null message into "null" rather than throwing.
                callback.onFail(-503, String.valueOf(ex.getMessage()));
            }
        });
    }

    static void notifySuccess(UploadAndDownloadManager manager, ICosDownloadCallback callback, String uuid, String path, byte[] bytes, CountDownLatch latch) {
        Logger.d("UploadAndDownloadManager notifySuccess uuid = " + uuid + ", path = " + path);
        if (callback != null) {
            callback.onSuccess(uuid, path, bytes);
        }
        // Callback and latch are each optional. The latch is counted down even without a callback,
        // so a waiting thread is released on success here and on failure in notifyFail alike.
        if (latch != null) {
            latch.countDown();
        }
    }

    static void notifyFail(UploadAndDownloadManager manager, ICosDownloadCallback callback, String uuid, int code, String msg, CountDownLatch latch) {
        Logger.e("UploadAndDownloadManager notifyFail uuid = " + uuid + ", code = " + code + ", msg = " + msg);
        if (callback != null) {
            callback.onFail(uuid, code, msg);
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Goes on with a download once its url and rule are known: bytes asked for are answered from
     * the memory cache, else the disk cache is looked up, and a miss downloads the object.
     */
    static void startUpload(UploadAndDownloadManager manager, Context context, CosDownloadBean bean, int requestCode, String tag, String fileName, ICosDownloadCallback callback) {
        // An object with no url is cached under its business type and name.
        String cacheUrl = TextUtils.isEmpty(bean.url) ? bean.businessType + "/" + fileName : bean.url;
        // Example: type "avatar", name "a.png" and no url give cache url "avatar/a.png". toKey
        // turns it into the key used for the memory lookup and handed to the fetch handler.
        String cacheKey = ImageCache.getInstance().toKey(cacheUrl);
        // A caller that needs a file can't be answered with memory bytes, so it always goes on to
        // fetch.
        if (!bean.needFilePath) {
            byte[] bytes = ImageCache.getInstance().getBytes(cacheKey);
            if (bytes != null) {
                // A memory hit answers at once with path "" and no latch.
                notifySuccess(manager, callback, bean.uuid, "", bytes, null);
                return;
            }
        }
        // The cache url is passed as both arguments of fetch; the handler gets bean, callback,
        // name, type and key so the flow can continue after the lookup.
        ImageCache.getInstance().fetch(cacheUrl, cacheUrl, new ImageFetchHandler(manager, bean, context, callback, null,
                bean.uuid, fileName, requestCode, bean.businessType, cacheKey));
    }

    /**
     * Fetches the object by url (with the rule's cut applied), or by business type and name.
     */
    static void downloadFromCos(UploadAndDownloadManager manager, Context context, String uuid, String url, String fileName, int requestCode,
                                CosDownloadBean bean, String businessType, String cacheKey, ICosDownloadCallback callback, CountDownLatch latch) {
        if (TextUtils.isEmpty(url)) {
            // run() is called directly, so the business-type download starts on the current
            // thread, not on an executor.
            new BusinessDownloadTask(manager, bean, cacheKey, uuid, callback, latch, businessType, fileName).run();
            return;
        }
        // The cut rule is appended as it is, with no separator added: url "u" and cut rule "c"
        // give "uc", so any separator has to be part of the rule text.
        String cutUrl = TextUtils.isEmpty(bean.cutRule) ? url : url + bean.cutRule;
        Logger.d("UploadAndDownloadManager CosManager.downloadBytes url = " + cutUrl);
        CosManager.getInstance().downloadBytes(cutUrl, new CosDownloadTask(manager, bean, uuid, context, callback, latch, cacheKey));
    }

    /**
     * The store's watermark parameter from the rule's placement, or "" without a watermark.
     */
    static String buildWaterMarkParam(UploadAndDownloadManager manager, String waterMark, String watermarkRuleExtend, CosUploadPathRule rule) {
        // With no watermark the rule is never read, so rule may be null then; with a watermark it
        // must not be.
        if (TextUtils.isEmpty(waterMark)) {
            return "";
        }
        // Example: image "w", gravity "se", dx 10, dy 10, dissolve 50, blogo 1 and no extension
        // give "watermark/1/image/w/gravity/se/dx/10/dy/10/dissolve/50/blogo/1". An extension is
        // appended after one more slash.
        return "watermark/1/image/" + waterMark + "/gravity/" + rule.getGravity() + "/dx/" + rule.getDx() + "/dy/" + rule.getDy()
                + "/dissolve/" + rule.getDissolve() + "/blogo/" + rule.getBlogo()
                + (TextUtils.isEmpty(watermarkRuleExtend) ? "" : "/" + watermarkRuleExtend);
    }

    /**
     * The store request for an upload to path; empty values are left out.
     */
    CosUploadRequest buildUploadBean(CosUploadBean bean, GameUserInfo userInfo, String fileName, String path, String waterMark,
                                     String contentType, int expireSeconds, String bucketAcl, int cloudType, Map<String, String> extras) {
        // An expireSeconds of zero or less becomes null; cloudType is always sent as its number,
        // including 0.
        CosUploadRequest request = new CosUploadRequest(path)
                .header("x-cos-business-type", bean.businessType)
                .header("x-cos-file-name", fileName)
                .header("Content-Type", contentType)
                .header("x-cos-expires", expireSeconds > 0 ? String.valueOf(expireSeconds) : null)
                .header("x-cos-acl", bucketAcl)
                .header("x-cos-cloud-type", String.valueOf(cloudType))
                .header("x-cos-watermark", waterMark);
        // The role id and server id headers are added only when a role is known.
        if (userInfo != null) {
            request.header("x-cos-role-id", userInfo.getRoleId()).header("x-cos-server-id", userInfo.getServiceId());
        }
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            // Each extra becomes a meta header, so "cut-rule" is sent as "x-cos-meta-cut-rule".
            request.header("x-cos-meta-" + extra.getKey(), extra.getValue());
        }
        return request;
    }
}
