// Stand-in for the IronSource ad quality SDK (outside code, not served): prints the app key it is initialized with.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey) {
        System.out.println("IronSourceAdQuality initialize " + appKey);
    }
}
