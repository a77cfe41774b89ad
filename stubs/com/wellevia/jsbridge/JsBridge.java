// Stand-in for the JS bridge's event channel to the web pages (outside code, not served): prints and keeps each event.
package com.wellevia.jsbridge;

import java.util.ArrayList;
import java.util.List;

public class JsBridge {
    /** Every event sent, as {sessionId, event, data}, in order. */
    public static final List<String[]> events = new ArrayList<>();

    public static void dispatch(String sessionId, String event, String data) {
        synchronized (events) {
            events.add(new String[]{sessionId, event, data});
        }
        System.out.println("JsBridge " + sessionId + " " + event + " " + data);
    }
}
