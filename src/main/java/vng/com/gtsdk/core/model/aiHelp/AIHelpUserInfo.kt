/*
 * Wraps the newer AIHelpUserInfo builder behind the legacy API. Each setter on Builder writes into
 * one shared baseBuilder and returns the legacy Builder for chaining. build ignores its activity
 * and only wraps that Builder. The aIHelpUser getter copies the eight stored values into a fresh
 * newer builder and builds from it on every read. Changes made to the legacy builder after build
 * therefore show up in later reads.
 */
package vng.com.gtsdk.core.model.aiHelp

import android.app.Activity

import org.json.JSONObject

import vng.com.sdk.internal.ActivityBuilder

@Deprecated("AIHelpUserInfo will be remove", ReplaceWith("AIHelpUserInfo", "vng.com.sdk.core.data.models"))
class AIHelpUserInfo private constructor(val builder : Builder) {

    class Builder : ActivityBuilder {
        /**
         * Holds every value set through this Builder; because it is a var, replacing it drops all
         * earlier settings.
         */
        var baseBuilder: vng.com.sdk.core.data.models.AIHelpUserInfo.Builder = vng.com.sdk.core.data.models.AIHelpUserInfo.Builder()

        fun setUserID(userID: String) : Builder {
            baseBuilder.setUserID(userID)
            return this
        }

        fun setDisplayName(displayName: String) : Builder {
            baseBuilder.setDisplayName(displayName)
            return this
        }

        fun setRoleID(roleID: String?) : Builder {
            baseBuilder.setRoleID(roleID)
            return this
        }

        fun setRoleName(roleName: String?) : Builder {
            baseBuilder.setRoleName(roleName)
            return this
        }

        fun setServerID(serverID: String?) : Builder {
            baseBuilder.setServerID(serverID)
            return this
        }

        fun setLoginType(loginType: String) : Builder {
            baseBuilder.setLoginType(loginType)
            return this
        }

        fun setUserTags(userTags: String?) : Builder {
            baseBuilder.setUserTags(userTags)
            return this
        }

        fun setCustomData(customData: JSONObject?) : Builder {
            baseBuilder.setCustomData(customData)
            return this
        }

        /**
         * The activity argument is unused, and the result keeps a reference to this Builder rather
         * than a copy of its values.
         */
        override fun build(activity: Activity): AIHelpUserInfo {
            return AIHelpUserInfo(this)
        }

    }

    val aIHelpUser : vng.com.sdk.core.data.models.AIHelpUserInfo?
        get() {
            // Rebuilt from baseBuilder's current values on every read rather than cached, so each
            // setter's value is copied across field by field.
            return vng.com.sdk.core.data.models.AIHelpUserInfo.Builder()
                    .setUserID(this.builder.baseBuilder.userID)
                    .setDisplayName(this.builder.baseBuilder.displayName)
                    .setLoginType(this.builder.baseBuilder.loginType)
                    .setRoleID(this.builder.baseBuilder.roleID)
                    .setRoleName(this.builder.baseBuilder.roleName)
                    .setServerID(this.builder.baseBuilder.serverID)
                    .setUserTags(this.builder.baseBuilder.userTags)
                    .setCustomData(this.builder.baseBuilder.customData)
                    .build()
        }
}
