/*
 * Lets internal callers force the shared debug flag on or off at runtime.
 */
package com.wellevia.debugsdk.internal;

import com.wellevia.debugsdk.core.DebugFlags;

public class InternalDebugSettings {
    public static void setDebug(boolean oneSdkDebug) {
        DebugFlags.setForcedDebug(oneSdkDebug);
    }
}
