/*
 * Holds a show-support flag and an optional item list, from JSON keys is_show and list.
 */
package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class Support constructor(
    @SerializedName("is_show") var showSupport: Boolean = false,
    @SerializedName("list") var items: List<ItemData>? = null
) : ModelInfoImpl()
