/*
 * A process-wide singleton. init stores a context, and every other call reaches it through
 * context(). Strings go to one private SharedPreferences file, and asset files are read whole as
 * text.
 */
package vng.com.sdk.internal

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's small key-value store (one SharedPreferences file) and its reader of files shipped in
 * the app's assets. [init] must run first; the SDK's start and PreferenceModule call it.
 */
object LocalStorage {

    /**
     * The SharedPreferences file name; changing it would make values saved by earlier runs
     * unreadable.
     */
    private const val PREFERENCES_NAME = "pass_sdk_storage"

    /**
     * Volatile, so a context set by init on one thread is seen by calls on other threads.
     */
    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        // Keeps the application context, so this object holds no activity; the given context is
        // kept only when applicationContext is null.
        appContext = context.applicationContext ?: context
    }

    /**
     * Every read and write goes through here, so any call before init throws
     * IllegalStateException.
     */
    private fun context(): Context =
        appContext ?: throw IllegalStateException("LocalStorage.init(context) has not been called")

    private fun preferences(): SharedPreferences =
        context().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The whole text of an assets file, read as UTF-8; throws when there is no such file.
     */
    @JvmStatic
    fun readAsset(fileName: String): String =
        context().assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }

    @JvmStatic
    fun saveString(key: String, value: String?) {
        // apply writes in the background. Passing null removes the key, which loadString then
        // reads as "".
        preferences().edit().putString(key, value).apply()
    }

    /**
     * The text saved under [key], or "" when nothing is.
     */
    @JvmStatic
    fun loadString(key: String): String = preferences().getString(key, null) ?: ""
}
