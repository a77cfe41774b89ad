/*
 * Fixes BaseUseCase's type arguments for the invalidate-secure-account request and param types,
 * and backs the repositories property with its own field.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

abstract class BaseRepositoryUseCase(
    vararg repositories: LifecycleRepository
) : BaseUseCase<String, HashMap<String, Any>, InvalidateSecureAccountRequest, InvalidateSecureAccountParam>(*repositories) {
    /**
     * Holds the constructor's array until the setter replaces it, so the getter returns whatever
     * was set last.
     */
    private var repositories2: Array<out LifecycleRepository> = repositories

    override var repositories: Array<out LifecycleRepository>
        get() = repositories2
        set(repositories) {
            this.repositories2 = repositories
        }
}
