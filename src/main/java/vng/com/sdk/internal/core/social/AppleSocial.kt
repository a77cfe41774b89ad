/*
 * A singleton Apple sign-in handler. It supplies only its type, provider and configuration, and
 * PlatformSocialHandler runs the rest of the login.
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
 * Apple login: no Apple SDK is served, so the platform signs in through the sign-in library's
 * Apple provider.
 */
@Singleton
class AppleSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.APPLE

    override fun authProvider(): AuthProvider = AuthProvider(AuthMethod.APPLE)

    /**
     * A plain ProviderAuthConfiguration, with no Apple-specific settings.
     */
    override fun authConfiguration(): AuthConfiguration = ProviderAuthConfiguration()
}
