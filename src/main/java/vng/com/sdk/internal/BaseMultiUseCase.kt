/*
 * Groups use cases so that one bindLifecycle or stop call reaches each of them, in array order.
 */
package vng.com.sdk.internal

import androidx.lifecycle.Lifecycle
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

/**
 * Holds several use cases and binds or stops them together.
 */
abstract class BaseMultiUseCase(vararg usecases: BaseUseCase<*, *, *, *>) {

    /**
     * The array is open and mutable: a subclass may replace it, and later bind and stop calls then
     * reach only the new use cases.
     */
    open var usecases: Array<out BaseUseCase<*, *, *, *>> = usecases

    open fun bindLifecycle(lifecycle: Lifecycle) {
        usecases.forEach { it.bindLifecycle(lifecycle) }
    }

    open fun stop() {
        usecases.forEach { it.stop() }
    }
}
