/*
 * Wraps one submit-tracking call for code injected from the repository subcomponent.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * One submission of a user's tracking record, run on the submit-tracking executor.
 */
class SubmitTrackingJob : BaseInjectable() {

    /**
     * Set only by inject(component); calling run before inject throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var submitTrackingExecutor: SubmitTrackingRequestExecutor<LogApi, String>

    override fun inject(component: RepositorySubcomponent) {
        component.inject(this)
    }

    suspend fun run(params: TrackingParams): ResourceResult<String> = submitTrackingExecutor.execute(params)
}
