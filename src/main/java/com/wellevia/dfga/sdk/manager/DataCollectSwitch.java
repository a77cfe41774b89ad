/*
 * Holds two volatile flags that together decide whether full device data is collected.
 */
package com.wellevia.dfga.sdk.manager;

/**
 * Switch for device-data collection: while collection is off or privacy mode is on, events carry
 * the device id only.
 */
public class DataCollectSwitch {
    private static final DataCollectSwitch INSTANCE = new DataCollectSwitch();
    private volatile boolean enabled = true;
    private volatile boolean privacyModel;

    public static DataCollectSwitch getInstance() {
        return INSTANCE;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void openPrivacyModel() {
        // This class has no method that turns privacy mode off, so once opened it lasts for the
        // process and outweighs enable().
        privacyModel = true;
    }

    public boolean isCollectEnabled() {
        // Both conditions must hold. For example, enable() after openPrivacyModel() still gives
        // false.
        return enabled && !privacyModel;
    }
}
