/*
 * A singleton handler that the platform social flow reaches through its PHONE social type, and
 * that supplies the sign-in library with a phone-number configuration.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.GGAuthConfiguration
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.core.social.PlatformSocialHandler

/**
 * Phone login: signs in to the platform's own account with the phone-number method.
 */
@Singleton
class LoginTypeHost @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.PHONE

    /**
     * Builds a new configuration on every call, so changes made to one never carry over to the
     * next sign-in.
     */
    override fun authConfiguration(): AuthConfiguration =
        GGAuthConfiguration().apply { setAuthMethod(AuthMethod.PHONE_NUMBER) }
}
