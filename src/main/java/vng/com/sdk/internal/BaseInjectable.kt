/*
 * Fields are injected from a base initializer: each object builds its own repository subcomponent
 * from PassManager's app component and passes it to the inject hook that subclasses override.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent

/**
 * Base of the tasks, fetchers and executor use cases that take their fields from the repository
 * subcomponent: inject runs once, when the object is built, so the fields are set before any call.
 */
abstract class BaseInjectable {

    init {
        // This runs before subclass initializers, so a subclass field that has its own initializer
        // is set after inject and replaces the injected value; PassManager's app component must
        // exist before any subclass is built.
        inject(PassManager.getInstance().getAppComponent().repositorySubcomponentBuilder().build())
    }

    /**
     * Subclasses with injected fields pass themselves to the matching inject overload.
     */
    open fun inject(component: RepositorySubcomponent) {
    }
}
