/*
 * Holds translation settings read from JSON: a type, a tracklog flag, a URL and two paths, null or
 * false when absent.
 */
package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

import vng.com.sdk.internal.TranslateType

@Parcelize
class Translate constructor(
    @SerializedName("type")
    var type: TranslateType? = null,
    @SerializedName("tracklog")
    var tracklog: Boolean = false,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("object_path")
    var objectPath: String? = null,
    @SerializedName("result_path")
    var resultPath: String? = null
) : ModelInfoImpl()
