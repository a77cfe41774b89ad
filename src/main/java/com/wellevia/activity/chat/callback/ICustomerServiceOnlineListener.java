/*
 * Listener told whether customer service is online, as a single flag.
 */
package com.wellevia.activity.chat.callback;

public interface ICustomerServiceOnlineListener {
    void onStatus(boolean online);
}
