/*
 * Because of @Singleton, Dagger builds this holder once per component, so every injection shares
 * the same account store. The saved accounts load when the binding is first needed.
 */
package vng.com.sdk.internal.core.di.modules

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import vng.com.sdk.internal.LocalStorage
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.core.helper.ResultHolder

/**
 * The stored accounts: one holder for the whole SDK (Result2/Result of SocialAccountStore),
 * starting with what was saved on this device. It takes LocalStorage so the store is initialised
 * before the saved accounts are read.
 */
@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun provideAccountStore(localStorage: LocalStorage): ResultHolder<SocialAccountStore> =
        ResultHolder(SocialAccountStore().loadUserInfo())
}
