/*
 * Static, Java-callable wrappers over LocalStorage for reading assets and saving or loading keyed
 * strings.
 */
package vng.com.gtsdk.core.helper

import vng.com.sdk.internal.LocalStorage

@Deprecated("Utils will be remove")
object Utils {
    @JvmStatic
    fun assetReadJson(filename: String): String = LocalStorage.readAsset(filename)

    @JvmStatic
    fun saveString(value: String, key: String) {
        LocalStorage.saveString(key, value)
    }

    @JvmStatic
    fun loadString(key: String): String = LocalStorage.loadString(key)
}
