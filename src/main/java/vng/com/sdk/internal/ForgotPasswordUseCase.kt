/*
 * Abstract base for forgot-password use cases, fixing BaseUseCase's types to ForgotPassword, a
 * nullable-value map, EmailRequestParams and EmailForgotPasswordRequest, and keeping repositories
 * in its own field.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

abstract class ForgotPasswordUseCase(
    vararg repositories: LifecycleRepository
) : BaseUseCase<ForgotPassword, HashMap<String, Any?>, EmailRequestParams, EmailForgotPasswordRequest>(*repositories) {
    private var repositories4: Array<out LifecycleRepository> = repositories

    override var repositories: Array<out LifecycleRepository>
        get() = repositories4
        set(repositories) {
            this.repositories4 = repositories
        }
}
