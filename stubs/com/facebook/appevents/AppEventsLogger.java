// Stand-in for the Facebook SDK's app events logger (outside code, not served): keeps and prints each app event and purchase it is handed; sends nothing.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    /** Every event logged by any logger, in order; a purchase is the event "purchase" with its amount and currency. */
    public static final List<Event> events = new ArrayList<>();

    public static final class Event {
        public final String name;
        /** The value to sum, or null when none was given. */
        public final Double valueToSum;
        public final Map<String, Object> params;

        Event(String name, Double valueToSum, Map<String, Object> params) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (valueToSum == null ? "" : " " + valueToSum) + " " + params;
        }
    }

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        keep(eventName, null, parameters, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        keep(eventName, valueToSum, parameters, null);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Map<String, Object> purchase = new TreeMap<>();
        purchase.put("amount", purchaseAmount);
        purchase.put("currency", currency == null ? null : currency.getCurrencyCode());
        // Facebook logs a purchase as fb_mobile_purchase, with the amount as the value to sum and
        // the currency under fb_currency. Here the amount and currency go into the parameters, and
        // valueToSum stays null.
        keep("purchase", null, parameters, purchase);
    }

    private static void keep(String name, Double valueToSum, Bundle parameters, Map<String, Object> extra) {
        Map<String, Object> params = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                params.put(key, parameters.get(key));
            }
        }
        if (extra != null) {
            params.putAll(extra);
        }
        Event event = new Event(name, valueToSum, params);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("Facebook AppEventsLogger " + event);
    }
}
