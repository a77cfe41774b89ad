/*
 * Reports the user's acceptance of the consent policy through the injected log executor, passing
 * the caller's params on untouched.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase

/**
 * Reports that the user accepted the consent policy (log/activity/accept-policy).
 */
class ConsentUseCase :
    BaseUseCase<String, HashMap<String, Any?>, ParamsRequest, AcceptPolicyTrackingUseCaseParam>() {

    @Inject
    lateinit var acceptPolicyExecutor: RequestExecutor<LogApi, String>

    /**
     * Fills acceptPolicyExecutor; fetchResult reads that lateinit field, so injection must come
     * first.
     */
    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    /**
     * Null params become an empty map, so the report is still sent, with no fields.
     */
    override suspend fun prepareRequest(useCaseParam: AcceptPolicyTrackingUseCaseParam): ParamsRequest =
        ParamsRequest(useCaseParam.params ?: hashMapOf())

    override suspend fun fetchResult(request: ParamsRequest): ResourceResult<String> =
        acceptPolicyExecutor.execute(request)
}
