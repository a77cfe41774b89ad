package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

/**
 * Keeps its own copy of the repositories so setRepositories can replace the set passed to the
 * constructor.
 */
abstract class BaseRepositoryUseCase(
    vararg repositories: LifecycleRepository
) : BaseUseCase<String, HashMap<String, Any>, RewardRegistrationRequest, UseCaseError>(*repositories) {
    private var repositories2: Array<out LifecycleRepository> = repositories

    override fun setRepositories(repositories: Array<out LifecycleRepository>) {
        this.repositories2 = repositories
    }

    /**
     * Returns the array last set, not a copy; callers can mutate it.
     */
    override fun getRepositories(): Array<out LifecycleRepository> {
        return repositories2
    }
}
