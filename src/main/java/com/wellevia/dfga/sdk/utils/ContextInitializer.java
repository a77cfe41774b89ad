/*
 * Stores the application context rather than the passed one, so an activity passed to init is not
 * retained.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

/**
 * Keeps the application context for the SDK's utilities.
 */
public class ContextInitializer {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
