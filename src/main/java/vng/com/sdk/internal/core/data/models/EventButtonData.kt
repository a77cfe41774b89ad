/*
 * Holds the event button's entries as Gson fills them, and turns a tap on an entry into a browser
 * launch. handleClick calls its callback exactly once, whether the link opened, failed or was
 * missing.
 */
package vng.com.sdk.internal.core.data.models

import android.content.Intent
import android.net.Uri
import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.helper.extensions.logError

/**
 * The floating event button's entries from the EventButton.show answer.
 */
data class EventButtonData(
    @SerializedName("children") var children: List<EventButtonChild> = emptyList()
)

/**
 * One entry under the event button: an icon that opens [url] when tapped. Entries are shown in
 * [index] order and only while [isVisible].
 */
data class EventButtonChild(
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("icon") var iconUrl: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("index") var index: Int = 0,
    @SerializedName("is_show") var isVisible: Boolean = true
) {

    /**
     * Opens the entry's link in the browser, then calls [onHandled]; an entry without a link only
     * calls [onHandled].
     */
    fun handleClick(onHandled: () -> Unit) {
        val link = url
        // A null, empty or spaces-only url, e.g. "  ", takes the warning branch instead of
        // building an intent.
        if (!link.isNullOrBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                PassManager.instance.context.startActivity(intent)
            } catch (e: Exception) {
                // A failed launch, such as no app being able to open the link, is logged and not
                // thrown, so onHandled still runs.
                e.logError()
            }
        } else {
            Logger2.w(message = "Event button entry $name has no link")
        }
        onHandled()
    }
}
