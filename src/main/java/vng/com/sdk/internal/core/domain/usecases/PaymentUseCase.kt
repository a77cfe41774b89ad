package vng.com.sdk.internal.core.domain.usecases

import com.android.billingclient.api.BillingClient
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vng.com.sdk.R
import vng.com.sdk.core.data.models.PaymentInfo
import vng.com.sdk.core.data.models.SkuDetails
import vng.com.sdk.core.interfaces.PaymentListener
import vng.com.sdk.internal.PlayStorePaymentRequest
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.VerifyReceiptInfoRequest
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.repositories.PaymentRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.ResultHolder
import vng.com.sdk.internal.core.helper.extensions.getString

/**
 * A Play Store purchase from the start: the product from Play Billing, the order the billing
 * server opens for it, the purchase, and the billing server's check of the purchase. One purchase
 * runs at a time; a purchase needs a logged-in user.
 */
class PaymentUseCase @Inject constructor() {

    @Inject
    lateinit var paymentRepository: PaymentRepository

    @Inject
    lateinit var gameInfo: GameInfo

    @Inject
    lateinit var gameConfig: ResultHolder<GameConfig>

    @Inject
    lateinit var userConfig: ResultHolder<SocialAccountStore>

    private val running = AtomicBoolean(false)

    suspend fun createOrder(request: PlayStorePaymentRequest): ResourceResult<Long> =
        paymentRepository.createOrder(request)

    /**
     * The store's products among [items] with their currency and price as the store shows them;
     * ids the store does not know are left out.
     */
    suspend fun getProducts(items: List<String>): List<SkuDetails> = withContext(Dispatchers.IO) {
        BillingClient.queryProductDetails(items).map { product ->
            val offer = product.oneTimePurchaseOfferDetails
            SkuDetails(product.productId, offer?.priceCurrencyCode, offer?.formattedPrice)
        }
    }

    /**
     * Buys the item for [paymentInfo]'s user (the current user when it names none). A purchase the
     * store reports unpaid is a cancel; a purchase asked for while one runs gets onProcessing.
     */
    suspend fun pay(paymentInfo: PaymentInfo, listener: PaymentListener) {
        val user = userConfig.getOrNull()?.getUserInfo()
        if (user == null) {
            listener.onFail(R.string.needLoginToUseFeatureMessage.getString())
            return
        }
        if (!running.compareAndSet(false, true)) {
            listener.onProcessing()
            return
        }
        try {
            if (paymentInfo.userID.isNullOrEmpty()) paymentInfo.userID = user.userId
            val product = getProductDetails(paymentInfo.itemID)
            if (product == null) {
                listener.onFail("Product ${paymentInfo.itemID} is not in the store")
                return
            }
            val order = createOrder(PlayStorePaymentRequest(gameInfo, product, paymentInfo, gameConfig.get()))
            if (order !is ResourceResult.Success) {
                listener.onFail((order as? ResourceResult.Error)?.error)
                return
            }
            // The order id goes with the purchase, so the billing server can match the two.
            val purchase = BillingClient.launchPurchase(product, order.data.toString())
            if (!purchase.isPaid) {
                listener.onCancel()
                return
            }
            val receipt = VerifyReceiptInfoRequest(
                gameInfo, order.data, product.productId, purchase.purchaseToken, purchase.originalJson, purchase.signature
            )
            when (val verified = paymentRepository.verifyPurchase(receipt)) {
                is ResourceResult.Success -> listener.onSuccess()
                else -> listener.onFail((verified as? ResourceResult.Error)?.error)
            }
        } finally {
            running.set(false)
        }
    }

    private suspend fun getProductDetails(itemId: String?) = withContext(Dispatchers.IO) {
        BillingClient.queryProductDetails(listOfNotNull(itemId)).firstOrNull()
    }
}
