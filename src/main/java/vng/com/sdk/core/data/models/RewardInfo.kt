/*
 * A mutable holder that the game fills before a reward check; every field starts as null.
 */
package vng.com.sdk.core.data.models

/**
 * The game account and transaction a pending reward is verified for.
 */
class RewardInfo {
    var userID: String? = null
    var serverID: String? = null
    var roleID: String? = null
    var appTransID: String? = null
    var addInfo: String? = null
}
