/*
 * Supplies the scene id that SdkInitializer records at init; the context is not consulted and the
 * answer is always 0.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

public class SceneIdHelper {
    private static final int DEFAULT_SCENE_ID = 0;

    /**
     * The scene id of records made outside any game scene.
     */
    public static int getDefaultSceneId(Context context) {
        return DEFAULT_SCENE_ID;
    }
}
