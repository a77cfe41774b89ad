package vng.com.sdk.internal.core.social

import javax.inject.Inject
import javax.inject.Singleton
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.GuestAuthConfiguration
import vng.com.sdk.core.enums.SocialType

/**
 * Guest login: the platform creates a guest during quick login and otherwise signs in the guest
 * account of this device.
 */
@Singleton
class GuestSocial @Inject constructor() : PlatformSocialHandler() {
    override fun getSocialType(): SocialType = SocialType.GUEST

    override fun authConfiguration(): AuthConfiguration = GuestAuthConfiguration()
}
