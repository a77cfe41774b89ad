/*
 * Turns an InvalidateSecureAccountParam into an InvalidateSecureAccountRequest by copying its four
 * fields, then hands that request to the repository and returns the repository's string result.
 * inject registers this instance with the given UseCaseSubcomponent.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

class RepositoryUseCase2(private val repository: Repository) :
    BaseRepositoryUseCase(repository) {
    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    override suspend fun prepareRequest(useCaseParam: InvalidateSecureAccountParam): InvalidateSecureAccountRequest {
        return InvalidateSecureAccountRequest(
            useCaseParam.gameInfo,
            useCaseParam.userInfo,
            useCaseParam.secureSessionID,
            useCaseParam.isCallFromInitSecureAccount
        )
    }

    override suspend fun fetchResult(request: InvalidateSecureAccountRequest): ResourceResult<String> {
        return repository.fetch(request)
    }
}
