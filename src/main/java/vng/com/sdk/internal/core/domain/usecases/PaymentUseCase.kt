/*
 * Runs one Play Store purchase from start to end, and keeps every purchase whose check the billing
 * server did not answer. pay first needs a logged-in user. It then finds the product in Play
 * Billing, has the payment repository open an order, launches the purchase with that order id, and
 * sends the purchase to be checked. Each outcome goes to the listener. An unanswered check is
 * saved in local storage as a list of five strings, and checkPendingReceipts sends those again. An
 * atomic flag lets only one pay run at a time.
 */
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
import vng.com.sdk.internal.GsonHolder
import vng.com.sdk.internal.LocalStorage
import vng.com.sdk.internal.PlayStorePaymentRequest
import vng.com.sdk.internal.RewardUseCase
import vng.com.sdk.internal.SdkKeys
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
 * server opens for it, the purchase, and the billing server's check of the purchase (kept to be
 * checked again while the server does not answer it). One purchase runs at a time; a purchase
 * needs a logged-in user.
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

    /**
     * compareAndSet sets this when a pay starts, and that pay's finally block clears it, so a
     * second pay during the first gets onProcessing instead of a second purchase.
     */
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
            // A product with no one-time offer still appears, with null currency and price.
            SkuDetails(product.productId, offer?.priceCurrencyCode, offer?.formattedPrice)
        }
    }

    /**
     * Buys the item for [paymentInfo]'s user (the current user when it names none). A purchase the
     * store reports unpaid is a cancel; a purchase asked for while one runs gets onProcessing.
     */
    suspend fun pay(paymentInfo: PaymentInfo, listener: PaymentListener) {
        val user = userConfig.getOrNull()?.getUserInfo()
        // The login check comes before the flag, so a call without a user never blocks a purchase
        // in progress.
        if (user == null) {
            listener.onFail(R.string.needLoginToUseFeatureMessage.getString())
            return
        }
        if (!running.compareAndSet(false, true)) {
            listener.onProcessing()
            return
        }
        try {
            // This fills in the caller's own PaymentInfo object, so the caller sees the current
            // user's id afterwards.
            if (paymentInfo.userID.isNullOrEmpty()) paymentInfo.userID = user.userId
            val product = getProductDetails(paymentInfo.itemID)
            if (product == null) {
                listener.onFail("Product ${paymentInfo.itemID} is not in the store")
                return
            }
            // gameConfig.get() throws when no game config is set; the finally block still clears
            // the flag.
            val order = createOrder(PlayStorePaymentRequest(gameInfo, product, paymentInfo, gameConfig.get()))
            if (order !is ResourceResult.Success) {
                // A failed result that is not an Error reaches the listener as onFail(null).
                listener.onFail((order as? ResourceResult.Error)?.error)
                return
            }
            // The order id goes with the purchase, so the billing server can match the two.
            val purchase = BillingClient.launchPurchase(product, order.data.toString())
            if (!purchase.isPaid) {
                listener.onCancel()
                return
            }
            // The position of each value matters: receipt reads index 0 as the order id, 1 as the
            // product id, 2 as the purchase token, 3 as the original JSON and 4 as the signature,
            // both now and when a saved entry is checked again.
            val values = listOf(order.data.toString(), product.productId, purchase.purchaseToken, purchase.originalJson, purchase.signature)
            val verified = paymentRepository.verifyPurchase(receipt(values))
            // The entry is saved before the listener hears anything, so the paid purchase stays
            // kept whatever the listener then does.
            if (!answered(verified)) savePending(pending() + listOf(values))
            when (verified) {
                is ResourceResult.Success -> if (answered(verified)) listener.onSuccess() else listener.onFail(verified.message)
                is ResourceResult.ErrorClient -> listener.onFail(verified.error)
                else -> listener.onFail((verified as? ResourceResult.Error)?.error)
            }
        } finally {
            running.set(false)
        }
    }

    /**
     * The paid purchases whose check the billing server did not answer (no answer, or busy), kept
     * in the SDK's storage as the values of their check until the server answers one.
     */
    private fun pending(): List<List<String>> = LocalStorage.loadString(SdkKeys.PENDING_RECEIPT_KEY).takeIf { it.isNotBlank() }
        ?.let { GsonHolder.fromJson(it, Array<Array<String>>::class.java).map { values -> values.toList() } }.orEmpty()

    /**
     * Overwrites the whole stored list, so callers pass the full list they want kept.
     */
    private fun savePending(pending: List<List<String>>) {
        LocalStorage.saveString(SdkKeys.PENDING_RECEIPT_KEY, GsonHolder.instance.toJson(pending))
    }

    /**
     * The server answered the check: neither no answer nor busy (send again later).
     */
    private fun answered(verified: ResourceResult<*>) =
        verified !is ResourceResult.ErrorClient && (verified as? ResourceResult.Success)?.code != RewardUseCase.RETRY

    /**
     * The order id in slot 0 came from a Long's text, so toLong reads it back.
     */
    private fun receipt(values: List<String>) =
        VerifyReceiptInfoRequest(gameInfo, values[0].toLong(), values[1], values[2], values[3], values[4])

    fun hasPendingReceipts(): Boolean = pending().isNotEmpty()

    /**
     * Has the billing server check each kept purchase again; one it answers is no longer kept.
     */
    suspend fun checkPendingReceipts() {
        // Each kept entry is sent once per call, one after another; a busy or unanswered entry
        // stays for the next call.
        val answered = pending().filter { answered(paymentRepository.verifyPurchase(receipt(it))) }
        // Storage is read again here and every entry equal to an answered one is removed, so
        // entries pay saved in the meantime are kept.
        savePending(pending() - answered.toSet())
    }

    private suspend fun getProductDetails(itemId: String?) = withContext(Dispatchers.IO) {
        // listOfNotNull drops a null itemId from the list to query; the first product found, if
        // any, is returned.
        BillingClient.queryProductDetails(listOfNotNull(itemId)).firstOrNull()
    }
}
