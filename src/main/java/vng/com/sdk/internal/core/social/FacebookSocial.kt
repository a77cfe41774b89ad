package vng.com.sdk.internal.core.social

import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.ProviderAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider
import vng.com.sdk.core.enums.SocialType

/**
 * Facebook login: no Facebook SDK is served, so the platform signs in through the sign-in library's
 * Facebook provider.
 */
@Singleton
class FacebookSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.FACEBOOK

    override fun authProvider(): AuthProvider = AuthProvider(AuthMethod.FACEBOOK)

    override fun authConfiguration(): AuthConfiguration = ProviderAuthConfiguration()
}
