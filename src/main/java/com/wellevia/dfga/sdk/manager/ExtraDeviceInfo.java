/*
 * A synchronized singleton map holding the extra device fields the game adds and the current scene
 * id; readers get copies.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Device fields that the game adds, and the current scene id ("sceneId"); they override the
 * collected ones.
 */
public class ExtraDeviceInfo {
    private static final ExtraDeviceInfo INSTANCE = new ExtraDeviceInfo();
    private final Map<String, String> extraDeviceInfo = new HashMap<>();

    public static ExtraDeviceInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void addExtraDeviceInfo(Map<String, String> extraDeviceInfoMap) {
        if (extraDeviceInfoMap != null) {
            // Later values replace earlier ones with the same key, and nothing in this class ever
            // removes a field.
            extraDeviceInfo.putAll(extraDeviceInfoMap);
        }
    }

    public synchronized void updateSceneId(Context context, int sceneId) {
        // The scene id is stored as text, so 42 becomes "42". The context is not used.
        extraDeviceInfo.put("sceneId", String.valueOf(sceneId));
    }

    /**
     * A copy, so callers may change it.
     */
    public synchronized Map<String, String> getExtraDeviceInfo() {
        return new HashMap<>(extraDeviceInfo);
    }
}
