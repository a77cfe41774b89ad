// Stand-in for the Facebook SDK's entry point (outside code, not served): nothing to set up, so it is always initialized.
package com.facebook;

public class FacebookSdk {
    /**
     * This always answers true, while the Facebook SDK answers false until it has been
     * initialized.
     */
    public static boolean isInitialized() {
        return true;
    }
}
