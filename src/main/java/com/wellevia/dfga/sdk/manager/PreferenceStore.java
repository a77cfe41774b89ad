/*
 * Reads and writes the SDK's private preference file through the application context, so every
 * caller shares one file whatever Context it passes. Booleans keep their type; every other value
 * is stored as text, which get then reads back.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences.
 */
public class PreferenceStore {
    private static final String NAME = "dfga_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    /**
     * Stores a Boolean as a boolean and anything else as its text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any non-Boolean becomes text: Integer 5 is stored as "5", and a null value as the
            // text "null", which get then returns instead of def.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
