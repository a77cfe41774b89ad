/*
 * Carries a stored user, together with the game info and config, into a platform sign-in that
 * restores it. The login type is read from that user on every access, so it always matches
 * userInfo.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.enums.LoginType

/**
 * Restores a stored user through the platform (refresh, or the guest signing in again). The
 * sign-in library takes the user itself, so the request sends no parameters of its own.
 */
class PlatformLoginRequest(
    gameInfo: GameInfo,
    val gameConfig: GameConfig,
    val userInfo: UserInfo
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {
    val loginType: LoginType
        get() = userInfo.loginType

    override fun buildParams(): HashMap<String, Any?>? = null
}
