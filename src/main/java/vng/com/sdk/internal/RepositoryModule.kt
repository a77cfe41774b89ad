/*
 * Binds AccountRepository to the injected SecureAccountRepository. It also builds a new
 * RequestUserInfoFetcher for every BaseUserInfoFetcher request, since neither provider is scoped.
 */
package vng.com.sdk.internal

import dagger.Module
import dagger.Provides

/**
 * The repositories requested under their abstract types.
 */
@Module
class RepositoryModule {

    @Provides
    fun provideAccountRepository(repository: SecureAccountRepository): AccountRepository = repository

    @Provides
    fun provideUserInfoFetcher(): BaseUserInfoFetcher = RequestUserInfoFetcher()
}
