/*
 * Scans an unpacked pack directory for emotion images, builds a token-to-info map in sorted path
 * order, and publishes it to EmotionRegistry under a key that joins the pack and its type.
 * loadLocalFile checks the directory, fills the map through the recursive collect, then stores
 * both the map and an ordered list before reporting success. A path that is not a directory goes
 * to onFailure, while a directory with no matching image goes to onError.
 */
package com.wellevia.activity.panel.view.panel;

import com.wellevia.activity.panel.view.panel.emotion.EmotionItemInfo;
import com.wellevia.activity.panel.view.panel.emotion.EmotionRegistry;
import com.wellevia.activity.panel.view.panel.util.EmotionKeyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads an unpacked emotion pack into the registry. A pack is a directory (at any depth) of images
 * named after their emotion: "smile.png" is the token "{:smile:}".
 */
public class ResourceLoader {

    public static void loadLocalFile(String destPath, String key, int type, LoadCallback callback) {
        File dir = new File(destPath);
        if (!dir.isDirectory()) {
            callback.onFailure(destPath + " is not a directory");
            return;
        }
        // LinkedHashMap keeps the sorted scan order, which becomes the panel order of listMap. A
        // later file with the same base name, such as smile.png after smile.gif, replaces the
        // earlier info but keeps its first position.
        Map<String, EmotionItemInfo> infos = new LinkedHashMap<>();
        collect(dir, infos);
        if (infos.isEmpty()) {
            callback.onError("no emotion image in " + destPath);
            return;
        }
        String registryKey = EmotionKeyUtils.buildKey(key, type);
        // infoMap is written before listMap, so a reader may briefly see the map without its list.
        // Both writes replace any earlier load under the same key.
        EmotionRegistry.infoMap.put(registryKey, infos);
        EmotionRegistry.listMap.put(registryKey, new ArrayList<>(infos.values()));
        callback.onSuccess(key);
    }

    private static void collect(File dir, Map<String, EmotionItemInfo> infos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by path makes the order independent of what listFiles returns. Directories and
        // files are interleaved by name, so a subdirectory's images land between the files around
        // it.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                collect(file, infos);
            } else if (name.matches("[A-Za-z0-9_]+\\.(png|jpg|jpeg|gif|webp)")) {
                // The token drops only the last extension, so "smile.png" gives "{:smile:}". Names
                // with other characters, such as dots or hyphens, never match and are skipped.
                infos.put("{:" + name.substring(0, name.lastIndexOf('.')) + ":}", new EmotionItemInfo(file.getPath()));
            }
        }
    }

    public interface LoadCallback {
        void onFailure(String message);

        void onError(String error);

        void onSuccess(String key);
    }
}
