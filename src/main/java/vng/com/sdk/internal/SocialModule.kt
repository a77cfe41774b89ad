/*
 * Adds the social-channel handlers to the same class-keyed SocialContract map that
 * SocialLoginModule feeds, so a key may appear in only one of the two modules when both are
 * installed.
 */
package vng.com.sdk.internal

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import vng.com.sdk.internal.core.social.AppleSocial
import vng.com.sdk.internal.core.social.FacebookSocial
import vng.com.sdk.internal.core.social.ZaloSocial
import vng.com.sdk.internal.core.social.ZingIdSocial
import vng.com.sdk.internal.core.social.interfaces.GoogleSocial

/**
 * Handlers of the social channels, and DefaultSocial for a type with no handler, keyed by class in
 * the handler map SocialFactory2 picks from.
 */
@Module
abstract class SocialModule {
    /**
     * Each entry adds one map value, created through the handler's own binding; nothing here
     * chooses between the entries, SocialFactory2 does.
     */
    @Binds
    @IntoMap
    @SocialKey(FacebookSocial::class)
    abstract fun bindFacebookSocial(social: FacebookSocial): SocialContract

    @Binds
    @IntoMap
    @SocialKey(GoogleSocial::class)
    abstract fun bindGoogleSocial(social: GoogleSocial): SocialContract

    @Binds
    @IntoMap
    @SocialKey(AppleSocial::class)
    abstract fun bindAppleSocial(social: AppleSocial): SocialContract

    @Binds
    @IntoMap
    @SocialKey(ZaloSocial::class)
    abstract fun bindZaloSocial(social: ZaloSocial): SocialContract

    @Binds
    @IntoMap
    @SocialKey(ZingIdSocial::class)
    abstract fun bindZingIdSocial(social: ZingIdSocial): SocialContract

    @Binds
    @IntoMap
    @SocialKey(InstagramSocial::class)
    abstract fun bindInstagramSocial(social: InstagramSocial): SocialContract

    /**
     * DefaultSocial is internal, so this binding must be internal too; like every handler here, it
     * is reached only through the map by its class key.
     */
    @Binds
    @IntoMap
    @SocialKey(DefaultSocial::class)
    internal abstract fun bindDefaultSocial(social: DefaultSocial): SocialContract
}
