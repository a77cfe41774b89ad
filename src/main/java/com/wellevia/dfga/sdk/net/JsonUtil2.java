/*
 * Wraps one shared Gson instance. Both fromJson forms catch Gson's runtime parse errors, log them
 * while debug is on and return null, so callers check for null instead of catching.
 */
package com.wellevia.dfga.sdk.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellevia.dfga.sdk.utils.Logger;

/**
 * JSON in and out; text that does not parse gives null, never an exception.
 */
public class JsonUtil2 {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            Logger.w("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The TypeToken form keeps generic type arguments, e.g. StandardBaseResult<String>, which the
     * Class form would lose.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (RuntimeException e) {
            Logger.w("fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
