package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

/**
 * Tracks repositories separately so setRepositories can replace those given at construction.
 */
abstract class ForgotPasswordUseCase(
    vararg repositories: LifecycleRepository
) : BaseUseCase<ForgotPassword, HashMap<String, Any>, EmailRequestParams, EmailForgotPasswordRequest>(*repositories) {
    private var repositories4: Array<out LifecycleRepository> = repositories

    override fun setRepositories(repositories: Array<out LifecycleRepository>) {
        this.repositories4 = repositories
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    override fun getRepositories(): Array<out LifecycleRepository> {
        return repositories4
    }
}
