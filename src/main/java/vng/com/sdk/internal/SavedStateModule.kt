/*
 * Dagger module that passes the lifecycle, saved-state registry owner and default arguments given
 * at construction into the graph unchanged.
 */
package vng.com.sdk.internal

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistryOwner
import dagger.Module
import dagger.Provides

@Module
class SavedStateModule(
    private val lifecycle: Lifecycle,
    private val savedStateRegistryOwner: SavedStateRegistryOwner,
    private val defaultArgs: Bundle?
) {
    @Provides
    fun provideDefaultArgs(): Bundle? {
        return defaultArgs
    }

    @Provides
    fun provideLifecycle(): Lifecycle {
        return lifecycle
    }

    @Provides
    fun provideSavedStateRegistryOwner(): SavedStateRegistryOwner {
        return savedStateRegistryOwner
    }
}
