/*
 * Dagger module supplying a singleton-scoped UserService, built as a GgLoginPlatform from the
 * Context and LoginSession that the graph provides.
 */
package vng.com.sdk.internal

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import vng.com.sdk.internal.core.platform.GgLoginPlatform

@Module
class PlatformModule() {
    @Provides
    @Singleton
    fun providePlatform(
        context: Context,
        logFlowRUID: LoginSession
    ): UserService = GgLoginPlatform(context, logFlowRUID)
}
