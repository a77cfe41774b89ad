/*
 * A process-wide singleton that stores one Application reference; setApplication replaces any
 * earlier one.
 */
package com.wellevia.dfga.sdk.manager;

import android.app.Application;

/**
 * Keeps the Application that the game hands to the SDK.
 */
public class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();
    /**
     * Null until setApplication is called.
     */
    private Application application;

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
