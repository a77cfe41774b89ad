// Stand-in for the ThinkingData analytics SDK (outside code, not served): keeps and prints each event it is handed; sends nothing.
package cn.thinkingdata.analytics;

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

    public static void track(String eventName, JSONObject properties) {
        Event event = new Event(eventName, properties == null ? new JSONObject() : properties);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("ThinkingData track " + event);
    }
}
