/*
 * Builds the fixed-shape tracking params for an event-button show: action name, OS and user ID.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo

class EventButtonShowTracker(
    gameInfo: GameInfo,
    private val userInfo: UserInfo?
) : BaseEventParams(gameInfo) {
    public override fun buildParams(): HashMap<String, Any> {
        // A null user or user ID is sent as an empty string.
        val userId = userInfo?.userId ?: ""
        val params = HashMap<String, Any>()
        params["do"] = "EventButton.show"
        params["os"] = "Android"
        params["userID"] = userId
        return params
    }
}
