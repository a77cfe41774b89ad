/*
 * Holds the player's help-desk identity as an immutable snapshot. A Builder collects the values
 * through chained setters, and build() copies them into the read-only fields of a new
 * AIHelpUserInfo.
 */
package vng.com.sdk.core.data.models

import org.json.JSONObject

/**
 * The player as the help desk knows them. Made through [Builder].
 */
class AIHelpUserInfo private constructor(builder: Builder) {
    /**
     * The fields are read from the builder once, at construction. Setting the builder again after
     * build() only affects objects built later. customData holds the same JSONObject reference the
     * builder held.
     */
    val userID: String = builder.userID
    val displayName: String = builder.displayName
    val loginType: String = builder.loginType
    val roleID: String? = builder.roleID
    val roleName: String? = builder.roleName
    val serverID: String? = builder.serverID
    val userTags: String? = builder.userTags
    val customData: JSONObject? = builder.customData

    class Builder {
        /**
         * userID, displayName and loginType default to empty strings when never set; the other
         * fields default to null. The setters are private, so values enter only through the
         * chained setX methods.
         */
        var userID: String = ""
            private set
        var displayName: String = ""
            private set
        var loginType: String = ""
            private set
        var roleID: String? = null
            private set
        var roleName: String? = null
            private set
        var serverID: String? = null
            private set
        var userTags: String? = null
            private set
        var customData: JSONObject? = null
            private set

        fun setUserID(userID: String): Builder = apply { this.userID = userID }

        fun setDisplayName(displayName: String): Builder = apply { this.displayName = displayName }

        fun setLoginType(loginType: String): Builder = apply { this.loginType = loginType }

        fun setRoleID(roleID: String?): Builder = apply { this.roleID = roleID }

        fun setRoleName(roleName: String?): Builder = apply { this.roleName = roleName }

        fun setServerID(serverID: String?): Builder = apply { this.serverID = serverID }

        fun setUserTags(userTags: String?): Builder = apply { this.userTags = userTags }

        fun setCustomData(customData: JSONObject?): Builder = apply { this.customData = customData }

        /**
         * Can be called more than once; each call makes a new object from the builder's current
         * values.
         */
        fun build(): AIHelpUserInfo = AIHelpUserInfo(this)
    }
}
