// Stand-in for the AppsFlyer ad revenue SDK (outside code, not served): keeps and prints each ad revenue it is handed; sends nothing.
package com.appsflyer.adrevenue;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerAdRevenue {
    /** Every ad revenue logged, in order. */
    public static final List<Revenue> revenues = new ArrayList<>();

    public static final class Revenue {
        public final String monetizationNetwork;
        public final MediationNetwork mediationNetwork;
        public final Currency currency;
        public final double revenue;
        public final Map<String, String> params;

        Revenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency, double revenue, Map<String, String> params) {
            this.monetizationNetwork = monetizationNetwork;
            this.mediationNetwork = mediationNetwork;
            this.currency = currency;
            this.revenue = revenue;
            this.params = params;
        }

        @Override
        public String toString() {
            return monetizationNetwork + " " + mediationNetwork + " " + revenue + " " + currency + " " + params;
        }
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency, double revenue, Map<String, String> nonMandatory) {
        Map<String, String> params = new TreeMap<>();
        if (nonMandatory != null) {
            params.putAll(nonMandatory);
        }
        Revenue entry = new Revenue(monetizationNetwork, mediationNetwork, currency, revenue, params);
        synchronized (revenues) {
            revenues.add(entry);
        }
        // The entry only goes to revenues and to standard output. The AppsFlyer ad revenue SDK
        // reports it to AppsFlyer instead.
        System.out.println("AppsFlyerAdRevenue logAdRevenue " + entry);
    }
}
