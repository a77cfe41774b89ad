/*
 * Listener for incoming customer-service messages, generic in the message type, and carrying the
 * unread count to show with each event.
 */
package com.wellevia.activity.chat.callback;

public interface ICustomerServiceReceiveMsgListener<T> {
    /**
     * @param kind   0 a new message, 1 the local history was loaded
     * @param unread the unread count to show
     */
    void onReceiveMsg(int kind, int unread, T message);
}
