/*
 * Gives out a fresh social handler per call by rebuilding the injection graph for the requested
 * type and listener.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.core.PassManager

/**
 * Hands out the social handler for a social type. Each call builds a SocialSubcomponent for that
 * type and listener, which injects the provider used to create the handler.
 */
class SocialManager {
    @Inject
    lateinit var socialProvider: SocialProvider

    /**
     * Injection must come before create: it replaces socialProvider with the one built for this
     * type, overwriting any provider from an earlier call.
     */
    fun getSocialService(socialType: SocialType, listener: SocialListener2? = null): SocialContract {
        PassManager.getComponent()
            .socialSubcomponentBuilder()
            .socialType(socialType)
            .listener(listener)
            .build()
            .inject(this)
        return socialProvider.create()
    }
}
