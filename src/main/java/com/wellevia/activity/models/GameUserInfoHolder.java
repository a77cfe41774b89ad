/*
 * Keeps the latest role per game user id; a later put for the same id replaces the older role.
 */
package com.wellevia.activity.models;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The roles the game reported, by game user id.
 */
public class GameUserInfoHolder {
    private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();

    /**
     * ConcurrentHashMap allows reads and writes from any thread but rejects null keys and values.
     * That is why the getter checks for a null id, and why a put with a null id or role throws.
     */
    private final Map<String, GameUserInfo> infos = new ConcurrentHashMap<>();

    public static GameUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public void putGameUserInfoBean(String userId, GameUserInfo info) {
        infos.put(userId, info);
    }

    /**
     * Null when no role was reported for the user (or the id is null).
     */
    public GameUserInfo getGameUserInfoBean(String userId) {
        return userId == null ? null : infos.get(userId);
    }
}
