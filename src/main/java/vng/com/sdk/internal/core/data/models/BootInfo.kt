package vng.com.sdk.internal.core.data.models

/**
 * The Bootstrap answer's sections; any section the server left out or sent in another form is
 * null. Read and written through BootInfoAdapter in the answer's own shape.
 */
data class BootInfo(
    val bann: Bann? = null,
    val notifySetting: Notify? = null,
    val localPush: LocalPush? = null,
    val loginChannel: LoginChannel? = null,
    val appsflyer: Appsflyer? = null,
    val translate: Translate? = null,
    val policy13: Policy13? = null,
    val secureAccountStatus: Int = 0
)
