/*
 * Dagger module exposing the default uncaught-exception handler as a singleton, read once when
 * first provided, so later replacements are not seen.
 */
package vng.com.sdk.internal

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class UncaughtExceptionModule() {
    @Provides
    @Singleton
    fun provideUncaughtExceptionHandler(): Thread.UncaughtExceptionHandler {
        return Thread.getDefaultUncaughtExceptionHandler()
    }
}
