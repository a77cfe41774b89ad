/*
 * Defines the payment repository: each request type has its own execute overload, so the class of
 * the request the caller passes picks which operation runs.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * The payment executors behind one repository: verify a receipt, create an order, deliver a
 * pre-registration reward.
 */
abstract class BaseExecutorGroup : BaseExecutor() {
    /**
     * Answers the verification details for the receipt in the request.
     */
    abstract suspend fun execute(request: VerifyReceiptInfoRequest): ResourceResult<VerifyReceiptInfo>

    /**
     * Answers the id of the order the billing server opened.
     */
    abstract suspend fun execute(request: PlayStorePaymentRequest): ResourceResult<Long>

    abstract suspend fun execute(request: RewardRegistrationRequest): ResourceResult<String>
}
