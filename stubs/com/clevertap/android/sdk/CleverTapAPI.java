// Stand-in for the CleverTap engagement SDK (outside code, not served): keeps and prints each event, profile, charge, screen and error it is handed, sends nothing; holds the in-app button listener and delivers a click that clickInAppButton is given.
package com.clevertap.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CleverTapAPI {
    private static final CleverTapAPI INSTANCE = new CleverTapAPI();

    /** Every call handed over, in order. */
    public static final List<Event> events = new ArrayList<>();

    private InAppNotificationButtonListener inAppButtonListener;

    /** One call: the method, its event name (screen, error message, ...; null where it has none) and its values. */
    public static final class Event {
        public final String method;
        public final String name;
        public final Map<String, Object> params;

        Event(String method, String name, Map<String, Object> params) {
            this.method = method;
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + (name == null ? "" : " " + name) + " " + params;
        }
    }

    public static CleverTapAPI getDefaultInstance(Context context) {
        // The context is ignored and the one shared instance is always returned. CleverTap's
        // getDefaultInstance can return null when the account credentials are missing.
        return INSTANCE;
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
        keep("pushEvent", eventName, eventActions);
    }

    public void pushProfile(Map<String, Object> profile) {
        keep("pushProfile", null, profile);
    }

    /** The charge's details, its items under "Items". */
    public void pushChargedEvent(HashMap<String, Object> chargeDetails, ArrayList<HashMap<String, Object>> items) {
        Map<String, Object> params = new TreeMap<>();
        if (chargeDetails != null) {
            params.putAll(chargeDetails);
        }
        params.put("Items", items);
        keep("pushChargedEvent", "Charged", params);
    }

    public void recordScreen(String screenName) {
        keep("recordScreen", screenName, null);
    }

    public void pushError(String errorMessage, int errorCode) {
        Map<String, Object> params = new TreeMap<>();
        params.put("Error Code", errorCode);
        keep("pushError", errorMessage, params);
    }

    /** The profile of the user who logged in, with the given CleverTap id (may be null). */
    public void onUserLogin(Map<String, Object> profile, String cleverTapID) {
        keep("onUserLogin", cleverTapID, profile);
    }

    public void pushFcmRegistrationId(String fcmId, boolean register) {
        Map<String, Object> params = new TreeMap<>();
        params.put("fcmId", fcmId);
        params.put("register", register);
        keep("pushFcmRegistrationId", null, params);
    }

    public void setInAppNotificationButtonListener(InAppNotificationButtonListener listener) {
        inAppButtonListener = listener;
    }

    /**
     * A click on an in-app notification's button with the button's payload (for the host runner or a test):
     * handed to the listener set last; false when there is none.
     */
    public static boolean clickInAppButton(HashMap<String, String> payload) {
        InAppNotificationButtonListener listener = INSTANCE.inAppButtonListener;
        System.out.println("CleverTap in-app button click " + payload + (listener == null ? " (no listener)" : ""));
        if (listener == null) {
            return false;
        }
        listener.onInAppButtonClick(payload);
        return true;
    }

    private void keep(String method, String name, Map<String, Object> values) {
        Map<String, Object> params = new TreeMap<>();
        if (values != null) {
            params.putAll(values);
        }
        Event event = new Event(method, name, params);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("CleverTap " + event);
    }
}
