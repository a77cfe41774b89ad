/*
 * Builds the form parameters for a receipt check from the game's payment settings and the purchase
 * data.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.lib352.CryptoHelper

/**
 * Asks the billing server to check a Play purchase against the order it opened, signed with the
 * payment secret.
 */
open class VerifyReceiptInfoRequest(
    gameInfo: GameInfo,
    private val orderId: Long,
    private val productId: String,
    private val purchaseToken: String,
    private val receipt: String,
    private val signature: String
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {

    override fun buildParams(): HashMap<String, Any?> {
        val clientKey = gameInfo.payment?.clientKey ?: ""
        // The millisecond timestamp is sent as ts and is also part of sig, so a signature only
        // fits this one set of values.
        val timestamp = System.currentTimeMillis().toString()
        // sig covers the client key, order id, purchase token and timestamp, in that order;
        // productID, receipt and signature are sent but not signed.
        return hashMapOf(
            "clientKey" to clientKey,
            "orderID" to orderId.toString(),
            "productID" to productId,
            "purchaseToken" to purchaseToken,
            "receipt" to receipt,
            "signature" to signature,
            "ts" to timestamp,
            "sig" to CryptoHelper.sign(gameInfo.payment?.secretKey ?: "", clientKey, orderId.toString(), purchaseToken, timestamp),
        )
    }
}
