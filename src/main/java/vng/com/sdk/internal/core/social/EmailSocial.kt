package vng.com.sdk.internal.core.social

import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.GGAuthConfiguration
import vng.com.sdk.core.enums.SocialType

/**
 * Email login: signs in to the platform's own account with the email method.
 */
@Singleton
class EmailSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.EMAIL

    override fun authConfiguration(): AuthConfiguration =
        GGAuthConfiguration().apply { setAuthMethod(AuthMethod.EMAIL) }
}
