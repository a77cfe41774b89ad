/*
 * Wraps one shared Gson instance for converting objects to and from JSON.
 */
package com.wellevia.activity.utils;

import com.google.gson.Gson;

public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    /**
     * JSON named after the object's fields; null fields are left out.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The object of the JSON, or null for an empty text; throws on malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
