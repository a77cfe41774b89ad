package vng.com.sdk.internal

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
open class AppModule {

    /**
     * Singleton scope means one SocialManager is shared across the component.
     */
    @Provides
    @Singleton
    open fun provideSocialManager(
    ): SocialManager {
        return SocialManager()
    }
}
