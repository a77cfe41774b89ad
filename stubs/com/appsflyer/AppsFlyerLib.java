// Stand-in for the AppsFlyer attribution SDK (outside code, not served): keeps and prints each event it is handed and reports it sent; sends nothing.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Every event logged, in order. */
    public static final List<Event> events = new ArrayList<>();

    public static final class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** The stand-in's own version. */
    public String getSdkVersion() {
        return "standin-1.0";
    }

    /** This install's AppsFlyer id: made once and kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences preferences = context.getSharedPreferences("appsflyer-standin", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + java.util.UUID.randomUUID().toString().substring(0, 8);
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /** Keeps the event, then tells the listener it was sent. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Map<String, Object> params = new TreeMap<>();
        if (eventValues != null) {
            params.putAll(eventValues);
        }
        Event event = new Event(eventName, params);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("AppsFlyer logEvent " + event);
        if (listener != null) {
            // The listener always gets onSuccess and never onError. In the AppsFlyer SDK the
            // listener is called after the server answers, and that answer can be an error.
            listener.onSuccess();
        }
    }
}
