/*
 * One shared Gson for the show server's models. Unlike JsonUtil2, parse errors propagate to the
 * caller; HttpUtils catches them and reports fail.
 */
package com.wellevia.show.sdk.utils;

import com.google.gson.Gson;

/**
 * JSON of the show server's replies and of the cached login. The models bind by field name, so
 * the keys are the capitalised field names (Result, Sid, Data, ...).
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Throws on text that is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
