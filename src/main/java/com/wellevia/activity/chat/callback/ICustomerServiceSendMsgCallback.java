/*
 * Callback for sending a customer-service message: success carries nothing, failure a code and
 * message.
 */
package com.wellevia.activity.chat.callback;

public interface ICustomerServiceSendMsgCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
