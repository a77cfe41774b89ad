/*
 * Binds the Google channel to the platform sign-in. PlatformSocialHandler runs the login; this
 * class only supplies the social type, the GOOGLE provider and a default provider configuration.
 */
package vng.com.sdk.internal.core.social.interfaces

import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.ProviderAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.core.social.PlatformSocialHandler

/**
 * Google login: no Google SDK is served, so the platform signs in through the sign-in library's
 * Google provider.
 */
@Singleton
class GoogleSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.GOOGLE

    /**
     * AuthMethod.GOOGLE selects the platform's Google provider for the LoginRequest.
     */
    override fun authProvider(): AuthProvider = AuthProvider(AuthMethod.GOOGLE)

    override fun authConfiguration(): AuthConfiguration = ProviderAuthConfiguration()
}
