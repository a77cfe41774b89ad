/*
 * Holds mutable sign-in state next to the fixed game info and config. Every field starts unset, so
 * readers must handle null. Reading userInfo before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package vng.com.sdk.internal

import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.enums.LoginType

/**
 * A sign-in through the platform: the channel chosen and what it needs, filled in step by step,
 * then the user it gave. The sign-in library takes these itself, so the request sends no
 * parameters of its own.
 */
open class LoginRequest(
    gameInfo: GameInfo,
    val gameConfig: GameConfig
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {
    var socialUserInfo: SocialUserInfo? = null
    /**
     * Stays UNKNOWN until a channel is chosen, so a request that never picked one can still be
     * told apart.
     */
    var loginType: LoginType = LoginType.UNKNOWN
    var authProvider: AuthProvider? = null
    var authConfiguration: AuthConfiguration? = null

    /**
     * The signed-in user; set once the platform has answered.
     */
    lateinit var userInfo: UserInfo

    /**
     * The name the account shows, as the social channel gave it.
     */
    open val displayName: String?
        get() = socialUserInfo?.name

    /**
     * Returns null for every instance, never an empty map.
     */
    override fun buildParams(): HashMap<String, Any?>? = null
}
