/*
 * Contract for the sign-in platform: the two suspend calls return the user wrapped in a
 * ResourceResult. The plain setters change the platform's language, channels, session metadata and
 * sign-in state.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.ItemData
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * The sign-in platform behind every login: signs a user in, restores a stored user, and carries
 * the platform's language, channels and analytics metadata.
 */
interface UserService {
    /** Signs in with the request's channel (social provider, GG account or guest). */
    suspend fun fetchUser(request: LoginRequest): ResourceResult<UserInfo>

    /** Restores a stored user: refreshes its session, or signs the guest in again. */
    suspend fun fetchUserFromSocial(request: PlatformLoginRequest): ResourceResult<UserInfo>

    /**
     * Passes the locale string on to the platform.
     */
    fun setLocale(locale: String)

    /** Limits the platform's sign-in methods to the configured channels. */
    fun setLoginChannels(loginChannels: List<ItemData>?)

    /** Signs the platform out. */
    fun clear()

    /** Starts a new analytics session carrying these values. */
    fun setMetadata(metadata: HashMap<String, String>)
}
