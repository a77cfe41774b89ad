/*
 * Makes SocialFactory2 the implementation handed out wherever SocialProvider is injected from this
 * module's component.
 */
package vng.com.sdk.internal

import dagger.Binds
import dagger.Module

/**
 * The provider of a SocialSubcomponent: picks the handler for the subcomponent's social type.
 */
@Module
abstract class SocialProviderModule {
    @Binds
    internal abstract fun bindSocialProvider(factory: SocialFactory2): SocialProvider
}
