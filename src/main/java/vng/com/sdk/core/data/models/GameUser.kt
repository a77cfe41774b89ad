package vng.com.sdk.core.data.models

/**
 * The game character last given through setUserGame/setRole.
 */
class GameUser(
    var serverId: String? = null,
    var roleId: String? = null,
    var roleName: String? = null
)
