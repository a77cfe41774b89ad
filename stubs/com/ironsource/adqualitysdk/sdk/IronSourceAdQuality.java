// Stand-in for the IronSource ad quality SDK (outside code, not served): remembers the app key it was initialized with.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private String appKey;
    private boolean initialized;

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, String appKey) {
        this.appKey = appKey;
        this.initialized = true;
        System.out.println("IronSourceAdQuality initialize " + appKey);
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized String getAppKey() {
        return appKey;
    }
}
