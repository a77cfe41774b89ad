package vn.com.quadeno.gg.ggsigninsdk.api.model

import vn.com.quadeno.gg.ggsigninsdk.AuthMethod

/**
 * The signed-in user's profile; a field that was not requested stays null.
 */
data class Profile(
    val userId: String?,
    val openId: String?,
    val displayName: String?,
    val avatarUrl: String?,
    val email: String?,
    val countryCode: String?,
    val isGuest: Boolean?,
    val signInMethod: AuthMethod?
)
