/*
 * Callback for a customer-service info request, answered with a WMKefuServiceInfo or with a code
 * and message.
 */
package com.wellevia.activity.chat.callback;

import com.wanmei.vipimsdk.WMKefuServiceInfo;

public interface ICustomerServiceInfoBeanCallback {
    void onSuccess(WMKefuServiceInfo serviceInfo);

    void onFail(int code, String msg);
}
