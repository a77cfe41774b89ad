/*
 * Reads the guest-recovery answer. When data is absent, the result is a RecoveryGuest with every
 * field null, never a null object, so callers must check the ids.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.RecoveryGuest

/**
 * The guest-recovery answer: the recovered account and its session, under "data".
 */
data class RecoveryGuestResponse(
    @SerializedName("data")
    @get:JvmName("dataValue") val data: RecoveryGuest? = null
) : BaseResponse<RecoveryGuest>() {

    override fun getData(): RecoveryGuest = data ?: RecoveryGuest()
}
