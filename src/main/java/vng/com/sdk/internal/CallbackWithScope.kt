package vng.com.sdk.internal

import kotlinx.coroutines.CoroutineScope

/**
 * A callback for a holder's value, run in [scope] when one is given (for example a view model's
 * scope, so it stops with the screen), otherwise on the main thread.
 */
class CallbackWithScope<T>(
    val scope: CoroutineScope? = null,
    val onSuccess: (T) -> Unit
)
