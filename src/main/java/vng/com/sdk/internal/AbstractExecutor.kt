/*
 * Defines the suspend executor contract: a use case calls execute with a request and gets back a
 * ResourceResult. The alias gives the same type a second name.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Runs one kind of request [I] and answers its result [O]; a use case holding it can bind it to a
 * lifecycle.
 */
abstract class AbstractExecutor<O, I> : LifecycleRepository {
    abstract suspend fun execute(request: I): ResourceResult<O>
}

/**
 * The executor under the name the user-info fetchers list their executors by.
 */
typealias ResultHandler<O, I> = AbstractExecutor<O, I>
