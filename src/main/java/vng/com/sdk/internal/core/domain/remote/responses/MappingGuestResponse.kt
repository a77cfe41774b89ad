/*
 * Reads the guest-mapping answer. When data is absent, the result is a MappingGuest with all four
 * fields null, never a null object.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.MappingGuest

/**
 * The guest-mapping answer: the account the guest now belongs to, under "data".
 */
data class MappingGuestResponse(
    @SerializedName("data")
    @get:JvmName("dataValue") val data: MappingGuest? = null
) : BaseResponse<MappingGuest>() {

    override fun getData(): MappingGuest = data ?: MappingGuest()
}
