/*
 * Callback for a customer-service info request that answers with the raw JSON object or with a
 * code and message.
 */
package com.wellevia.activity.chat.callback;

import org.json.JSONObject;

public interface ICustomerServiceJsonInfoCallback {
    void onSuccess(JSONObject info);

    void onFail(int code, String msg);
}
