/*
 * Copies a product's id, currency and price from SkuDetails, turning a null id or currency into an
 * empty string.
 */
package com.quadeno.passsdk_unity_wrapper.model

import vng.com.sdk.core.data.models.SkuDetails
import java.util.Currency
import java.util.Locale

class PassProductInfo(sku: SkuDetails) {

    private val itemId: String = (sku.sku) ?: ""
    private val currency: String = (sku.currency) ?: ""
    private val currencySymbol: String = Currency.getInstance(sku.currency).symbol
    /**
     * Strips the currency symbol case-insensitively, so with symbol "$" a price "$4.99" becomes
     * "4.99".
     */
    private val price: String = sku.price.toString().lowercase(Locale.ROOT).replace(currencySymbol.lowercase(Locale.ROOT), "")
}
