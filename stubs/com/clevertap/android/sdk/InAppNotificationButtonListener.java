// Stand-in for the CleverTap SDK's in-app notification button listener (outside code, not served): a click on a button, with its payload.
package com.clevertap.android.sdk;

import java.util.HashMap;

public interface InAppNotificationButtonListener {
    void onInAppButtonClick(HashMap<String, String> payload);
}
