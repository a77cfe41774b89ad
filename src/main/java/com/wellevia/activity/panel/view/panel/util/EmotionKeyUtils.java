/*
 * Builds registry keys by joining a pack name and its type with an underscore.
 */
package com.wellevia.activity.panel.view.panel.util;

public class EmotionKeyUtils {

    /**
     * The registry key of a pack loaded as a type, e.g. "pack_1".
     */
    public static String buildKey(String key, int type) {
        return key + "_" + type;
    }
}
