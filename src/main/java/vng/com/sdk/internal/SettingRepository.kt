package vng.com.sdk.internal

import javax.inject.Inject

/**
 * The SDK's settings kept on this device.
 */
class SettingRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var localStorage: LocalStorage

    fun get(key: String): String = localStorage.loadString(key)

    fun put(key: String, value: String?) {
        localStorage.saveString(key, value)
    }
}
