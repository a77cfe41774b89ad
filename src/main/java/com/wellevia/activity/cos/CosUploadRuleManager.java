/*
 * Keeps one upload rule per business type, filled by asking the server and read by the download
 * and upload paths. fetchCutRule stores a parsed answer under its type and replaces any older
 * rule; a failed fetch leaves the older rule in place. getPathRule, resolveUploadPath and
 * buildUploadExtras then turn a stored rule into a url and upload headers.
 */
package com.wellevia.activity.cos;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches and keeps the server's upload rule of each business type.
 */
class CosUploadRuleManager {

    /**
     * Synchronized because fetch answers are written on CosRequestQueue's executor thread while
     * getPathRule may be called from the download and upload flows.
     */
    private final Map<String, CosUploadPathRule> rules = Collections.synchronizedMap(new HashMap<String, CosUploadPathRule>());

    /**
     * The rule last fetched for the business type, or null.
     */
    CosUploadPathRule getPathRule(String businessType) {
        return rules.get(businessType);
    }

    /**
     * Fetches the business type's rule and keeps it; -503 when the server can't be asked or has
     * no rule, -502 when its answer is not a rule.
     */
    void fetchCutRule(Context context, final String businessType, String customFileName, String pathPrefix, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("businessType", businessType);
        params.put("customFileName", customFileName);
        params.put("pathPrefix", pathPrefix);
        CosRequestQueue.getInstance().request("GET", "/cos/rule", params, new CosRequestQueue.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                CosUploadPathRule rule;
                // A parse that throws is handled like one that yields null, so both end as -502
                // instead of escaping on the request thread.
                try {
                    rule = JsonUtils.fromJson(result, CosUploadPathRule.class);
                } catch (RuntimeException e) {
                    rule = null;
                }
                if (rule == null) {
                    callback.onFail(-502, "cos rule of " + businessType + " is wrong: " + result);
                    return;
                }
                rules.put(businessType, rule);
                // The caller gets the raw answer text, not the parsed rule; the rule is reached
                // later through getPathRule.
                callback.onResult(result);
            }

            @Override
            public void onError(Throwable ex) {
                Logger.e("CosUploadRuleManager fetchCutRule businessType = " + businessType + ", e = " + ex);
                callback.onFail(-503, String.valueOf(ex.getMessage()));
            }
        });
    }

    /**
     * The object's url: path under the rule's host.
     */
    String resolveUploadPath(String host, String path) {
        if (TextUtils.isEmpty(host)) {
            return path;
        }
        // Trailing slashes of the host and leading slashes of the path are stripped so exactly one
        // slash joins them: "h//" and "/a.png" give "h/a.png". An empty or null host returns the
        // path untouched.
        return host.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    /**
     * Rule values the store keeps with the object (headers x-cos-meta-*).
     */
    Map<String, String> buildUploadExtras(CosUploadPathRule rule) {
        Map<String, String> extras = new HashMap<>();
        // Only the cut rule is carried; without one the map is empty and no meta header is added.
        if (!TextUtils.isEmpty(rule.getCutRule())) {
            extras.put("cut-rule", rule.getCutRule());
        }
        return extras;
    }

    interface ResultCallback {
        void onResult(String data);

        void onFail(int retCode, String errMsg);
    }
}
