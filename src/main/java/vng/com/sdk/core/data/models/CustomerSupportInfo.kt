/*
 * A mutable set of nullable texts that the caller fills field by field before opening the support
 * screen; every field starts as null.
 */
package vng.com.sdk.core.data.models

/**
 * What the customer-support screen is opened with: the account, the character and the player's
 * message.
 */
class CustomerSupportInfo {
    var userId: String? = null
    var loginType: String? = null
    var roleName: String? = null
    var level: String? = null
    var serverId: String? = null
    var guild: String? = null
    var content: String? = null
}
