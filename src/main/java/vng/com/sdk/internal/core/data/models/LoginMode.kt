/*
 * Lists the ways the login screen can be opened as a closed set of modes, each fixed to the string
 * that tracking reports. Three modes are singletons with no data of their own, while quick login
 * also carries the account bind mode.
 */
package vng.com.sdk.internal.core.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import vng.com.sdk.internal.AccountBindMode

/**
 * How the login screen was opened; [value] is what tracking reports as the login method.
 */
sealed class LoginMode(val value: String) : Parcelable {

    @Parcelize
    object ShowLoginFormMode : LoginMode("show_login_form")

    @Parcelize
    object AutoLoginMode : LoginMode("auto_login")

    @Parcelize
    object DirectLogin : LoginMode("direct_login")

    /**
     * Quick login, with what it should do for the account ([mode]).
     */
    @Parcelize
    data class QuickLogin(val mode: AccountBindMode) : LoginMode("quick_login")
}
