package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.EventButtonData

/**
 * The EventButton.show answer; its entries are under "data".
 */
data class EventButtonResponse(
    @SerializedName("data")
    @get:JvmName("dataValue") val data: EventButtonData? = null
) : BaseResponse<EventButtonData>() {

    /**
     * No data gives a button without entries.
     */
    override fun getData(): EventButtonData = data ?: EventButtonData()
}
