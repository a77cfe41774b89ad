// Stand-in for the ThinkingData analytics SDK (outside code, not served): keeps and prints each event it is handed once initialised; sends nothing.
package cn.thinkingdata.analytics;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TDAnalytics {
    /** Every event tracked, in order. */
    public static final List<Event> events = new ArrayList<>();

    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    private static String appId;

    public static void init(Context context, String appId, String serverUrl) {
        TDAnalytics.appId = appId;
        System.out.println("ThinkingData init " + appId + " " + serverUrl);
    }

    /** Dropped before init, as the SDK does. */
    public static void track(String eventName, JSONObject properties) {
        if (appId == null) {
            System.out.println("ThinkingData not initialised, dropped " + eventName);
            return;
        }
        Event event = new Event(eventName, properties == null ? new JSONObject() : properties);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("ThinkingData track " + event);
    }
}
