/*
 * Builds the parameter map for the "Bootstrap.show" call from the game info, the game config and
 * the host app's package name. Two instances count as the same request when their keys match.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo

open class BootstrapShowParams(
    gameInfo: GameInfo,
    private val gameConfig: GameConfig,
) : BaseRequestParams<HashMap<String, Any?>>(gameInfo) {

    /**
     * Equality here rests only on getKey(), not on the built parameters.
     */
    override fun isSameAs(other: BaseParams<*>): Boolean = other.getKey() == getKey()

    /**
     * Hashes the cached data, with 0 when no data has been built.
     */
    override fun hashCode(): Int = this.data?.hashCode() ?: 0

    override fun buildParams(): HashMap<String, Any?> {
        val params = hashMapOf<String, Any?>()
        params["do"] = "Bootstrap.show"
        params["os"] = "android"
        params["package"] = PassManager.getComponent().getContext().packageName
        params["sdk_version"] = gameInfo.sdkVersion
        // Null when the config has no IP info, so the key is still sent but carries null.
        params["country"] = gameConfig.ipInfo?.country
        return params
    }

}
