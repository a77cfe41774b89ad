package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * The ids of this device as the runtime config holds them, and the device description.
 */
class DeviceRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    suspend fun getDeviceInfo(): HashMap<String, String?> {
        val config = gameConfig.awaitValue()
        return hashMapOf(
            "device_id" to config.deviceId,
            "advertising_id" to config.getAdvertisingId(),
            "device_token" to config.getDeviceToken(),
            "device_info" to FlowExtensions.getDeviceInfo()
        )
    }
}
