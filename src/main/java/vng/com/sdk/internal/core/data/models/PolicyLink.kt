/*
 * Data class for one policy link; equals, hashCode and copy cover url, title and description only,
 * and toString prints those three.
 */
package vng.com.sdk.internal.core.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PolicyLink(
    @SerializedName("url") var url: String?,
    @SerializedName("title") var title: String?,
    @SerializedName("description") var description: String? = null
): ModelInfoImpl(), Serializable {

    override fun toString(): String {
        return "PolicyLink(url=$url, title=$title, description=$description)"
    }
}
