/*
 * Base for use cases that inject themselves lazily and turn request errors into validation
 * results.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * A use case driven by typed requests: executeUseCase checks what every request needs and returns
 * the request to run, dispatchRequest runs it. The use case is injected from the use-case
 * subcomponent before its first request.
 */
abstract class UseCase {

    /**
     * Kept per instance and set only after injectInto returns, so an injection that throws is
     * tried again on the next execute.
     */
    private var injected = false

    abstract fun injectInto(component: UseCaseSubcomponent)

    abstract suspend fun executeUseCase(useCaseParam: UseCaseParam<UseCaseRequest>): UseCaseRequest

    abstract suspend fun dispatchRequest(request: UseCaseRequest): ResourceResult<UseCaseResult>

    /**
     * Runs one request. A precondition that fails with SdkException gives ErrorValidation with its
     * message; other failures are thrown to the caller.
     */
    suspend fun execute(request: UseCaseRequest): ResourceResult<UseCaseResult> {
        if (!injected) {
            injectInto(PassManager.getInstance().getAppComponent().useCaseSubcomponentBuilder().build())
            injected = true
        }
        return try {
            // executeUseCase runs first and its request goes to dispatchRequest. Both calls sit
            // inside the try, so an SdkException from dispatching also becomes ErrorValidation.
            dispatchRequest(executeUseCase(UseCaseParam(request)))
        } catch (e: SdkException) {
            ResourceResult.ErrorValidation(e.message)
        }
    }
}
