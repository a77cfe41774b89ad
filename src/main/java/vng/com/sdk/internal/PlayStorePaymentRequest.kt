/*
 * Builds the signed parameter map for a Play Store payment request. Order fields come from
 * PaymentInfo, price and currency come from the product's one-time offer, and client key, country
 * and language come from GameInfo and GameConfig. Gateway, partner and provider identifiers are
 * fixed. After the map is filled, createSignature joins its values in sorted key order and signs
 * them with the payment secret key, and the result is stored under "sig".
 */
package vng.com.sdk.internal

import com.android.billingclient.api.ProductDetails
import java.math.BigDecimal
import vng.com.sdk.core.data.models.PaymentInfo
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.lib352.CryptoHelper

class PlayStorePaymentRequest(
    private val gameInfo: GameInfo,
    private val productDetails: ProductDetails,
    private val paymentInfo: PaymentInfo,
    private val gameConfig: GameConfig
) : BaseParamsRequest<HashMap<String, Any?>>() {

    override fun buildParams(): HashMap<String, Any?> {
        val userId = paymentInfo.userID
        val serverId = paymentInfo.serverID
        val roleId = paymentInfo.roleID
        val itemId = paymentInfo.itemID
        val transId = paymentInfo.appTransID
        val addInfo = paymentInfo.addInfo
        val paymentGatewayId = "5"
        val paymentPartnerId = "google"
        val pmcId = "playstore"
        val providerId = "playstore"
        // Micros to units with the fraction kept: 24990000 becomes 24.99. A product without
        // one-time offer details sends 0 and an empty currency.
        val amount = BigDecimal.valueOf(productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L, 6)
            .stripTrailingZeros().toPlainString()
        val currencyCode = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
        val version = "1.0.0"
        val clientVersion = PassManager.sdkManager.getInstance().getSdkVersion()
        // Milliseconds since the epoch, as text. It is sent as "ts" and is one of the signed
        // values, so each build gives a different signature.
        val timestamp = System.currentTimeMillis().toString()
        val lang = gameConfig.getLanguage()

        val params = hashMapOf<String, Any?>(
            "clientKey" to gameInfo.getPayment()?.getClientKey(),
            "userID" to userId,
            "serverID" to serverId,
            "roleID" to roleId,
            "productID" to itemId,
            "appTransID" to transId,
            "addInfo" to addInfo,
            "paymentGatewayID" to paymentGatewayId,
            "paymentPartnerID" to paymentPartnerId,
            "pmcID" to pmcId,
            "providerID" to providerId,
            "amount" to amount.toString(),
            "country" to gameConfig.getIpInfo()?.countryCode,
            "currency" to currencyCode,
            "version" to version,
            "clientVersion" to clientVersion,
            "ts" to timestamp,
            "lang" to lang,
        )
        // The signature is computed before "sig" is put in the map, so it never covers itself. Any
        // entry added after this line would be sent but left out of the signed string.
        val sig = createSignature(params)
        params["sig"] = sig
        return params
    }

    /**
     * Values are joined in ascending key order with no separator; a null value adds nothing, as
     * it is not sent.
     */
    private fun concatSortedValues(params: HashMap<String, Any?>): String {
        // HashMap iteration order is unspecified, so the keys are sorted to make the joined string
        // reproducible. Natural String order is case-sensitive and char by char: "addInfo" comes
        // before "amount" because 'd' < 'm'.
        val keys = ArrayList<String>(params.keys)
        keys.sort()
        var result = ""
        for (key in keys) {
            result += params.get(key) ?: ""
        }
        return result
    }

    private fun createSignature(params: HashMap<String, Any?>): String {
        val concatenated = concatSortedValues(params)
        // A missing payment config signs with an empty key instead of failing here.
        return CryptoHelper.sign(gameInfo.getPayment()?.getSecretKey() ?: "", concatenated)
    }
}
