/*
 * Builds screen view models from the Dagger map and prepares their saved state before handing them
 * over.
 */
package vng.com.sdk.internal

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import javax.inject.Inject
import javax.inject.Provider
import vng.com.sdk.internal.core.ui.base.BaseViewModel

/**
 * Creates a screen's view model from the graph's providers (ActivityModule's map) and hands it the
 * screen's SavedStateHandle, which starts with the screen's arguments: restoreState, then onCreate.
 */
class AppViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // An exact class match is tried first. Otherwise the first bound class assignable to the
        // requested one is used, so asking for a base type returns whichever matching entry the
        // map iterates first. With no match, an IllegalArgumentException names the class.
        val creator = creators[modelClass]
            ?: creators.entries.firstOrNull { modelClass.isAssignableFrom(it.key) }?.value
            ?: throw IllegalArgumentException("No view model bound for ${modelClass.name}")
        @Suppress("UNCHECKED_CAST")
        val viewModel = creator.get() as T
        (viewModel as? BaseViewModel)?.let {
            // restoreState runs before onCreate, so onCreate sees the values restored from the
            // handle; view models that do not extend BaseViewModel get neither call.
            it.restoreState(handle)
            it.onCreate(handle)
        }
        return viewModel
    }
}
