package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.repositories.PaymentRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Has the billing server verify a store purchase.
 */
class PurchaseUseCase @Inject constructor() {

    @Inject
    lateinit var paymentRepository: PaymentRepository

    suspend fun verify(request: VerifyReceiptInfoRequest): ResourceResult<VerifyReceiptInfo> =
        paymentRepository.verifyPurchase(request)
}
