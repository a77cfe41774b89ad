/*
 * Process-wide static maps, shared across threads through ConcurrentHashMap, that ResourceLoader
 * fills and token lookups read.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The emotions of the loaded packs, under EmotionKeyUtils.buildKey(pack, type).
 */
public class EmotionRegistry {
    /** Each pack's emotions by token ("{:name:}"). */
    public static final Map<String, Map<String, EmotionItemInfo>> infoMap = new ConcurrentHashMap<>();
    /** Each pack's emotions in panel order. */
    public static final Map<String, List<EmotionItemInfo>> listMap = new ConcurrentHashMap<>();

    /**
     * The emotion of a whole token such as "{:smile:}" in any loaded pack, or null.
     */
    public static Object findEmotion(String token) {
        // Packs are searched in the map's iteration order, which is unspecified, so when two packs
        // define the same token either may be returned. The lookup is a linear scan over every
        // loaded pack.
        for (Map<String, EmotionItemInfo> infos : infoMap.values()) {
            EmotionItemInfo info = infos.get(token);
            if (info != null) {
                return info;
            }
        }
        return null;
    }
}
