/*
 * Groups the payment executors for receipt verification, order creation and reward registration.
 * The fields are filled by inject on the repository subcomponent, so inject must run before
 * getExecutors or any execute call, or the lateinit access throws.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

class PaymentExecutorSet : BaseExecutorGroup() {
    @Inject
    lateinit var verifyReceiptInfoExecutor: VerifyReceiptInfoExecutor

    @Inject
    lateinit var createOrderExecutor: CreateOrderUseCase

    @Inject
    lateinit var rewardRegistrationExecutor: RewardRegistrationExecutor

    /**
     * Lists the same three injected executors; reading this before injection throws.
     */
    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> =
        arrayListOf(
            verifyReceiptInfoExecutor,
            createOrderExecutor,
            rewardRegistrationExecutor
        )

    override fun inject(component: RepositorySubcomponent) {
        component.inject(this)
    }

    /**
     * Each execute overload forwards unchanged to the executor that matches its request type.
     */
    override suspend fun execute(request: VerifyReceiptInfoRequest): ResourceResult<VerifyReceiptInfo> =
        verifyReceiptInfoExecutor.execute(request)

    override suspend fun execute(request: PlayStorePaymentRequest): ResourceResult<Long> =
        createOrderExecutor.execute(request)

    override suspend fun execute(request: RewardRegistrationRequest): ResourceResult<String> =
        rewardRegistrationExecutor.execute(request)
}
