package vng.com.sdk.core.data.models

/**
 * A store product as the game sees it: its id, ISO currency code and formatted price (e.g.
 * "$0.99").
 */
class SkuDetails(
    val sku: String?,
    val currency: String?,
    val price: String?
)
