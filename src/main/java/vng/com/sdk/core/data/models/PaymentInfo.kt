/*
 * An open, mutable purchase request that the game fills before paying; all texts start as null and
 * amount starts at 0.0.
 */
package vng.com.sdk.core.data.models

/**
 * One purchase as the game asks for it: the item, the game account it is for and the game's own
 * transaction id, sent to the payment server with the store's receipt.
 */
open class PaymentInfo {
    var userID: String? = null
    var itemID: String? = null
    var serverID: String? = null
    var roleID: String? = null
    var appTransID: String? = null
    var addInfo: String? = null
    var itemDisplayName: String? = null
    var amount: Double = 0.0
}
