/*
 * Binds the ZingID channel to the platform sign-in. PlatformSocialHandler does all the work; this
 * class only names the social type and picks the ZING provider with a default configuration.
 */
package vng.com.sdk.internal.core.social

import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.ProviderAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider
import vng.com.sdk.core.enums.SocialType

/**
 * ZingID login: no ZingID SDK is served, so the platform signs in through the sign-in library's
 * ZingID provider.
 */
@Singleton
class ZingIdSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.ZINGID

    /**
     * AuthMethod.ZING selects the platform's ZingID provider for the LoginRequest.
     */
    override fun authProvider(): AuthProvider = AuthProvider(AuthMethod.ZING)

    override fun authConfiguration(): AuthConfiguration = ProviderAuthConfiguration()
}
