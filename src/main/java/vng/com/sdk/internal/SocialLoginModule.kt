/*
 * Adds the platform's own-account handlers to the class-keyed SocialContract map. Each @Binds
 * entry needs the handler to be injectable, and Dagger rejects a key that is bound twice across
 * the modules merged into one map.
 */
package vng.com.sdk.internal

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap
import vng.com.sdk.internal.core.social.EmailSocial
import vng.com.sdk.internal.core.social.GuestSocial

/**
 * Handlers of the sign-in platform's own accounts (guest, email, GG account, phone), keyed by class
 * in the handler map SocialFactory2 picks from.
 */
@Module
abstract class SocialLoginModule {
    @Binds
    @IntoMap
    @SocialKey(GuestSocial::class)
    abstract fun bindGuestSocial(social: GuestSocial): SocialContract

    @Binds
    @IntoMap
    @SocialKey(EmailSocial::class)
    abstract fun bindEmailSocial(social: EmailSocial): SocialContract

    @Binds
    @IntoMap
    @SocialKey(GgidSocial::class)
    internal abstract fun bindGgidSocial(social: GgidSocial): SocialContract

    /**
     * The phone handler is keyed by LoginTypeHost's class, which is the key a lookup must use to
     * get it.
     */
    @Binds
    @IntoMap
    @SocialKey(LoginTypeHost::class)
    abstract fun bindPhoneSocial(social: LoginTypeHost): SocialContract
}
