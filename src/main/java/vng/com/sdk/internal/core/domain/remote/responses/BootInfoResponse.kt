/*
 * Maps the boot-time configuration reply into a BootInfo model. Each JSON section fills a nullable
 * field. A missing section stays null, and a missing secure_account_status stays 0. getData copies
 * the fields into a new BootInfo on each call, and notify becomes notifySetting.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.data.models.Appsflyer
import vng.com.sdk.internal.core.data.models.Bann
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.data.models.LocalPush
import vng.com.sdk.internal.core.data.models.LoginChannel
import vng.com.sdk.internal.core.data.models.Notify
import vng.com.sdk.internal.core.data.models.Policy13
import vng.com.sdk.internal.core.data.models.Translate

data class BootInfoResponse(
    @SerializedName("bann")
    var bann: Bann? = null,
    @SerializedName("notify")
    var notify: Notify? = null,
    @SerializedName("local_push")
    var localPush: LocalPush? = null,
    @SerializedName("login_channel")
    var loginChannel: LoginChannel? = null,
    @SerializedName("appsflyer")
    var appsflyer: Appsflyer? = null,
    @SerializedName("translate")
    var translate: Translate? = null,
    @SerializedName("vn_policy_13")
    var policy13: Policy13? = null,
    @SerializedName("secure_account_status")
    var secureAccountStatus: Int = 0
) : BaseResponse<BootInfo?>() {
    /**
     * Always true, whatever returnCode holds, so a reply with no return code (which keeps the
     * default -1000) still counts as success.
     */
    override fun isSuccess(): Boolean = true

    /**
     * Narrows the declared BootInfo? to a non-null BootInfo, because the object is always built
     * here.
     */
    override fun getData(): BootInfo {
        return BootInfo(
            bann = bann,
            notifySetting = notify,
            localPush = localPush,
            loginChannel = loginChannel,
            appsflyer = appsflyer,
            translate = translate,
            policy13 = policy13,
            secureAccountStatus = secureAccountStatus
        )
    }
}
