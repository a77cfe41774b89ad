package vng.com.sdk.internal

import javax.inject.Inject

/**
 * The ids and description of this device.
 */
class DeviceInfoUseCase @Inject constructor() {

    @Inject
    lateinit var deviceRepository: DeviceRepository

    suspend fun getDeviceInfo(): HashMap<String, String?> = deviceRepository.getDeviceInfo()
}
