/*
 * Puts the billing server calls behind one repository. Order creation, receipt verification and
 * reward delivery all go through one executor set's execute, and each request type leads to its
 * own result type. The reward check uses its own injected executor.
 */
package vng.com.sdk.internal.core.data.repositories

import javax.inject.Inject
import vng.com.sdk.internal.AbstractExecutor
import vng.com.sdk.internal.BaseExecutor
import vng.com.sdk.internal.PaymentExecutorSet
import vng.com.sdk.internal.PlayStorePaymentRequest
import vng.com.sdk.internal.RewardCheckExecutor
import vng.com.sdk.internal.RewardRegistrationRequest
import vng.com.sdk.internal.VerifyReceiptInfo
import vng.com.sdk.internal.VerifyReceiptInfoRequest
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * The billing server's calls: open an order, verify a purchase, check for and deliver a
 * pre-registration reward.
 */
class PaymentRepository @Inject constructor() : BaseExecutor() {

    private val payments = PaymentExecutorSet()

    @Inject
    lateinit var rewardCheckExecutor: RewardCheckExecutor

    /**
     * Takes the set's executor list and appends the reward check executor, so the base executor
     * sees all four. rewardCheckExecutor must be injected before this runs.
     */
    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> =
        payments.getExecutors().apply { add(rewardCheckExecutor) }

    suspend fun createOrder(request: PlayStorePaymentRequest): ResourceResult<Long> = payments.execute(request)

    suspend fun verifyPurchase(request: VerifyReceiptInfoRequest): ResourceResult<VerifyReceiptInfo> =
        payments.execute(request)

    suspend fun deliverReward(request: RewardRegistrationRequest): ResourceResult<String> = payments.execute(request)

    /**
     * Checking and delivering take the same request type but run on different executors. Checking
     * answers whether a reward exists, while delivering answers a string from the billing set.
     */
    suspend fun checkReward(request: RewardRegistrationRequest): ResourceResult<Boolean> =
        rewardCheckExecutor.execute(request)
}
