/*
 * Callback pair; the config map's key and value types are unchecked (Map<*, *>).
 */
package vng.com.sdk.core.interfaces

/** The fetched remote configuration as a key/value map, or a failure. */
interface RemoteConfigListener {
    fun onSuccess(configInfo: Map<*, *>)

    fun onFail()
}
