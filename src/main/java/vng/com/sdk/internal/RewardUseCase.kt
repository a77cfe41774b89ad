package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.repositories.PaymentRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Has the billing server deliver the pre-registration reward; answers the server's message.
 */
class RewardUseCase @Inject constructor() {

    @Inject
    lateinit var paymentRepository: PaymentRepository

    suspend fun deliver(request: RewardRegistrationRequest): ResourceResult<String> =
        paymentRepository.deliverReward(request)
}
