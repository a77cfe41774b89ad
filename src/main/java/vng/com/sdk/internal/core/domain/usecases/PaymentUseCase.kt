package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.PlayStorePaymentRequest
import vng.com.sdk.internal.core.data.repositories.PaymentRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Opens an order on the billing server for a store purchase; answers the order id.
 */
class PaymentUseCase @Inject constructor() {

    @Inject
    lateinit var paymentRepository: PaymentRepository

    suspend fun createOrder(request: PlayStorePaymentRequest): ResourceResult<Long> =
        paymentRepository.createOrder(request)
}
