/*
 * Use case that delegates guest mapping to an injected executor and exposes that executor to the
 * base class through getExecutors. Injection must run before execute, because the lateinit
 * executor throws if it is read while unset.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.MappingGuest
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

class MappingGuestUseCase : BaseExecutorUseCase() {

    @Inject
    lateinit var executor: MappingGuestExecutor

    /**
     * Fills the executor field through the repository subcomponent.
     */
    override fun inject(component: RepositorySubcomponent) =
        component.inject(this)

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = arrayListOf(
        executor
    )

    override suspend fun execute(
        request: MappingGuestRequest
    ): ResourceResult<MappingGuest?> =
        executor.execute(request)
}
