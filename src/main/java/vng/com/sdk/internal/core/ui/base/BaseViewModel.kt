/*
 * Ties each SDK view model to the use cases it runs, so they end with it. State arrives through
 * two hooks that the factory calls in order, and onCleared stops every use case held at that time.
 */
package vng.com.sdk.internal.core.ui.base

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

/**
 * Base of the SDK's view models. The factory that creates one (AppViewModelFactory) calls
 * restoreState and then onCreate with the screen's SavedStateHandle, which starts with the
 * screen's arguments. The use cases passed in are stopped when the view model is cleared.
 */
abstract class BaseViewModel(vararg usecases: BaseUseCase<*, *, *, *>) : ViewModel() {

    /**
     * Open so a subclass can replace the set; onCleared stops whatever this holds when it runs.
     */
    open var usecases: Array<out BaseUseCase<*, *, *, *>> = usecases

    /**
     * Reads what the screen was opened with (or saved) back from the handle.
     */
    open fun restoreState(savedStateHandle: SavedStateHandle) {
    }

    /**
     * Runs once per view model, after restoreState.
     */
    open fun onCreate(savedStateHandle: SavedStateHandle) {
    }

    override fun onCleared() {
        super.onCleared()
        // Stopped in array order; an empty array stops nothing.
        usecases.forEach { it.stop() }
    }
}
