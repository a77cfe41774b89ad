/*
 * Creates the social handler for one SocialType from an injected map of class-to-provider entries.
 * create maps the type to a handler class, with DefaultSocial as the fallback, then takes the
 * first entry whose key is that class or a subtype of it. The new handler gets the social settings
 * from PassManager and the listener passed in here. A failing provider, or no matching entry,
 * raises a PassException with ErrorCode.CREATE_SOCIAL.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import javax.inject.Provider
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.social.AppleSocial
import vng.com.sdk.internal.core.social.EmailSocial
import vng.com.sdk.internal.core.social.FacebookSocial
import vng.com.sdk.internal.core.social.GuestSocial
import vng.com.sdk.internal.core.social.ZaloSocial
import vng.com.sdk.internal.core.social.ZingIdSocial
import vng.com.sdk.internal.core.social.interfaces.GoogleSocial

internal class SocialFactory2 @Inject constructor(
    private val creators: Map<Class<out SocialContract>, @JvmSuppressWildcards Provider<SocialContract>>,
    private val socialType: SocialType,
    private val socialListener: SocialListener2? = null
) : SocialProvider {

    override fun <T : SocialContract> create(): T {
        val social = PassManager.instance.getSocial(socialType)
        val socialClass: Class<*> = when (socialType) {
            SocialType.GUEST -> GuestSocial::class.java
            SocialType.INSTAGRAM -> InstagramSocial::class.java
            SocialType.FACEBOOK -> FacebookSocial::class.java
            SocialType.GOOGLE -> GoogleSocial::class.java
            SocialType.EMAIL -> EmailSocial::class.java
            SocialType.PHONE -> LoginTypeHost::class.java
            SocialType.APPLE -> AppleSocial::class.java
            SocialType.ZALO -> ZaloSocial::class.java
            SocialType.ZINGID -> ZingIdSocial::class.java
            SocialType.GGID -> GgidSocial::class.java
            else -> DefaultSocial::class.java
        }
        // The first registered creator whose class is a subtype of the wanted social class is used.
        val creatorEntrySet = creators.entries
        for ((key, value) in creatorEntrySet) {
            // isAssignableFrom matches the key class itself or any subtype, so a key that
            // implements GoogleSocial serves SocialType.GOOGLE.
            if (socialClass.isAssignableFrom(key)) {
                return try {
                    val result = value.get() as T
                    result.also {
                        it.social = social
                        it.listener = socialListener
                        // DefaultSocial stands in for every type not listed above, so it alone is
                        // told which type it serves.
                        if (it is DefaultSocial) {
                            it.setSocialType(socialType)
                        }
                    }
                } catch (e: Exception) {
                    throw PassException.factory.create(
                        ErrorCode.CREATE_SOCIAL,
                        "cant create $socialClass social",
                        e
                    )
                }
            }
        }
        // Reached when no key is assignable to the chosen class.
        throw PassException.factory.create(ErrorCode.CREATE_SOCIAL, "unknown social class $socialClass")
    }
}
