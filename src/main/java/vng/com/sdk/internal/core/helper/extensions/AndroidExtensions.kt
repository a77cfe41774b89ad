/*
 * Small Android helpers for activities, meta-data, SDK strings, drawables and clicks, and for
 * turning maps into Bundles or JSON. The string helpers read the SDK context and game config from
 * PassManager, so the SDK must be set up first. The map converters drop top-level null values and
 * fall back to text for types they do not know.
 */
package vng.com.sdk.internal.core.helper.extensions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import java.io.Serializable
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import vng.com.sdk.core.enums.Store
import vng.com.sdk.internal.core.PassManager

/**
 * How an activity is named in logs: its class's simple name.
 */
val Activity.activityKey: String
    get() = javaClass.simpleName

/**
 * The extra stored under [key] in the activity's intent, or null.
 */
@Suppress("DEPRECATION")
fun Activity.getExtra(key: String): Any? = intent?.extras?.get(key)

/**
 * The application's manifest meta-data value under [key], or null.
 */
@Suppress("DEPRECATION")
fun Context.getMetaData(key: String): Any? = try {
    // GET_META_DATA is needed for metaData to be filled; an app without meta-data gives null.
    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.get(key)
} catch (e: PackageManager.NameNotFoundException) {
    // A missing package is logged and reads as null instead of throwing.
    e.logError()
    null
}

/**
 * Any stored type becomes its text, so an integer meta-data value 5 reads as "5".
 */
fun Context.getMetaDataString(key: String): String? = getMetaData(key)?.toString()

/**
 * The string resource with this id, from the SDK's context.
 */
fun Int.getString(): String = PassManager.instance.contextSDK.getString(this)

/**
 * The string resource with this id in the SDK's language (the game config's language when one
 * is set, else the device's).
 */
fun Int.toLocalizedString(): String {
    val context = PassManager.instance.contextSDK
    val language = PassManager.instance.gameConfig.getOrNull()?.language
    if (language.isNullOrBlank()) return context.getString(this)
    val configuration = Configuration(context.resources.configuration)
    // A tag such as "vi" selects the matching resources. Only a copy of the configuration is
    // changed, so the SDK context keeps its own locale.
    configuration.setLocale(Locale.forLanguageTag(language))
    return context.createConfigurationContext(configuration).getString(this)
}

/**
 * Draws the drawable into a new bitmap of the given size.
 */
fun Drawable.fromDrawableToBitmap(width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The bounds are saved and restored because draw paints into them; otherwise a drawable used
    // elsewhere would keep the bitmap's size.
    val oldBounds = copyBounds()
    setBounds(0, 0, width, height)
    draw(canvas)
    bounds = oldBounds
    return bitmap
}

private const val SINGLE_CLICK_INTERVAL_MS = 600L

/**
 * A click listener that ignores clicks coming within 600 ms of the last one it passed on.
 */
fun View.setOnSingleClickListener(action: (View) -> Unit) {
    // Each call keeps its own lastClick; since it starts at 0, the first click passes once the
    // device has been up 600 ms.
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        // Example: with clicks at 1000, 1300 and 1700 ms, only the first and third run, since 300
        // ms is under the interval and 700 ms is not.
        if (now - lastClick >= SINGLE_CLICK_INTERVAL_MS) {
            lastClick = now
            action(view)
        }
    }
}

/**
 * The map as a Bundle: strings, numbers, booleans, bundles and serializables keep their type,
 * anything else goes in as its text; null values are left out.
 */
fun Map<String, Any?>.toBundle(): Bundle = Bundle().also { bundle ->
    forEach { (key, value) ->
        when (value) {
            // String and the boxed numbers are Serializable too, so they are matched before the
            // Serializable case to keep their own types; Serializable lists go in as
            // serializables.
            null -> Unit
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Short -> bundle.putShort(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> bundle.putString(key, value.toString())
        }
    }
}

/**
 * The map as a JSONObject: nested maps and collections become JSON objects and arrays; null
 * values are left out.
 */
fun Map<String, Any?>.toJsonObject(): JSONObject = JSONObject().also { json ->
    forEach { (key, value) ->
        value?.let { json.put(key, it.toJsonValue()) }
    }
}

/**
 * The map as JSON, as the trackers send it over their socket (see [toJsonObject]).
 */
fun Map<String, Any?>.bundleString(): JSONObject = toJsonObject()

/**
 * Nested map keys become their text, and null items inside collections become JSON null, unlike
 * null map values, which are dropped. Primitive arrays such as IntArray are not Array<*>, so they
 * go in as their toString.
 */
private fun Any.toJsonValue(): Any = when (this) {
    is Map<*, *> -> entries.associate { it.key.toString() to it.value }.toJsonObject()
    is Collection<*> -> JSONArray().also { array -> forEach { array.put(it?.toJsonValue() ?: JSONObject.NULL) } }
    is Array<*> -> JSONArray().also { array -> forEach { array.put(it?.toJsonValue() ?: JSONObject.NULL) } }
    is Number, is Boolean, is String, is JSONObject, is JSONArray -> this
    else -> toString()
}

/**
 * The store this build installs and pays through: Google Play.
 */
fun createStore(): Store = Store.GOOGLE
