/*
 * Implements guest recovery by delegating to an injected RecoveryExecutor.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.RecoveryGuest
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

class RecoveryGuestTask : RecoveryGuestExecutor() {
    @Inject
    lateinit var executor: RecoveryExecutor

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> =
        arrayListOf(executor)

    /**
     * Fills executor; this must run before getExecutors or execute, since both read the lateinit
     * field.
     */
    override fun inject(component: RepositorySubcomponent) {
        component.inject(this)
    }

    override suspend fun execute(request: EmailLoginRequest): ResourceResult<RecoveryGuest> {
        // Returns the delegate's result as is, whether success or failure.
        return executor.execute(request)
    }
}
