/*
 * Provides the LocalStorage object after calling init with the context; the method is unscoped, so
 * init runs again on every injection.
 */
package vng.com.sdk.internal

import android.content.Context
import dagger.Module
import dagger.Provides

/**
 * The SDK's key-value store, ready for use once provided.
 */
@Module
class PreferenceModule {

    @Provides
    fun provideLocalStorage(context: Context): LocalStorage = LocalStorage.apply { init(context) }
}
