package vn.com.quadeno.gg.ggsigninsdk.api.model

/**
 * Tokens of a sign-in. socialId and socialAccessToken are set for a social provider's sign-in;
 * signInMethod is an AuthMethod name, null for a guest.
 */
data class AuthenticationResult(
    val userId: String?,
    val tokenType: String?,
    val accessToken: String?,
    val refreshToken: String?,
    val socialId: String?,
    val socialAccessToken: String?,
    val signInMethod: String?
)
