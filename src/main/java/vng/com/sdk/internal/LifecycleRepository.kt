/*
 * Lets an owner tie cleanup to an Android lifecycle. bindLifecycle adds an observer that calls
 * stop on ON_DESTROY, and implementations override stop to release what they hold.
 */
package vng.com.sdk.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Something a use case holds and drives (an executor, a fetcher, a store wrapper). The use case binds
 * it to a screen's lifecycle and stops it when the use case itself stops.
 */
interface LifecycleRepository {

    /**
     * Stops this repository once the lifecycle reaches ON_DESTROY.
     */
    fun bindLifecycle(lifecycle: Lifecycle) {
        // The observer is never removed. ON_DESTROY comes once per lifecycle, so stop runs once
        // for each lifecycle this is bound to.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) stop()
        })
    }

    /**
     * Releases what the repository holds; nothing by default.
     */
    fun stop() {
    }
}
