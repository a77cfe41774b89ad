/*
 * Reports whether debug mode is on by asking the shared debug flags.
 */
package com.wellevia.debugsdk;

import com.wellevia.debugsdk.core.DebugFlags;

public class OneDebugUtil {


    public static boolean isDebug() {
        return DebugFlags.isDebug();
    }

}
