/*
 * A thin typed wrapper over one SharedPreferences file, with string keys and string or long
 * values.
 */
package vn.com.quadeno.gg.ggsigninsdk.internal

import android.content.Context

/**
 * The SDK's persistent key store: one private SharedPreferences file of the app. The values are
 * kept as they are given (no encryption layer here; the file is private to the app).
 */
internal class EncryptedPreferences(context: Context) {
    private val preferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun get(key: String, defaultValue: String?): String? = preferences.getString(key, defaultValue)

    /**
     * If the key holds a string, SharedPreferences throws ClassCastException here instead of
     * returning the default.
     */
    fun get(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    fun set(key: String, value: String?) {
        // apply writes to disk in the background, but the next get already sees the new value.
        // Passing null removes the key.
        preferences.edit().putString(key, value).apply()
    }

    fun set(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "vn.com.quadeno.gg.ggsigninsdk.preferences"
    }
}
