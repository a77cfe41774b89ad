/*
 * Each lifecycle call on a repository is passed on to every executor that getExecutors answers, in
 * list order.
 */
package vng.com.sdk.internal

import androidx.lifecycle.Lifecycle

/**
 * A repository that answers through executors; its injected executors are set when it is built
 * (BaseInjectable), and binding and stopping reach them.
 */
abstract class BaseExecutor : BaseInjectable(), LifecycleRepository {
    /**
     * The executors this repository runs its requests with.
     */
    abstract fun getExecutors(): ArrayList<AbstractExecutor<*, *>>

    override fun bindLifecycle(lifecycle: Lifecycle) {
        // getExecutors is called again on every bind and stop, so an empty list makes both calls
        // do nothing.
        getExecutors().forEach { it.bindLifecycle(lifecycle) }
    }

    override fun stop() {
        getExecutors().forEach { it.stop() }
    }
}
