// Stand-in for Firebase Analytics (outside code, not served): keeps and prints each event with the default parameters in force; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Every event logged, in order, each with the default parameters it went out with. */
    public static final List<Event> events = new ArrayList<>();

    private final Map<String, Object> defaultParameters = new TreeMap<>();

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

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** The event's parameters over the default ones. */
    public void logEvent(String name, Bundle params) {
        // The event name and parameter limits are not checked here. Firebase drops names it
        // rejects, such as names over 40 characters or names with reserved prefixes.
        Map<String, Object> all;
        synchronized (defaultParameters) {
            all = new TreeMap<>(defaultParameters);
        }
        if (params != null) {
            for (String key : params.keySet()) {
                all.put(key, params.get(key));
            }
        }
        Event event = new Event(name, all);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("FirebaseAnalytics logEvent " + event);
    }

    /** Sets each given key as a default parameter of later events; a null value removes the key, a null bundle all of them. */
    public void setDefaultEventParameters(Bundle params) {
        synchronized (defaultParameters) {
            if (params == null) {
                defaultParameters.clear();
                return;
            }
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value == null) {
                    defaultParameters.remove(key);
                } else {
                    defaultParameters.put(key, value);
                }
            }
        }
    }
}
