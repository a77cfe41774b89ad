/*
 * Picks the style for login channel buttons and builds them. createButton makes an ILoginButton
 * for the channel and passes it this mode before returning it.
 */
package vng.com.sdk.internal.core.data.models

import android.app.Activity
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.ui.widgets.ILoginButton

/**
 * How a login channel button is drawn: LONG with the channel's icon and name, SHORT with the icon
 * only.
 */
@Parcelize
enum class LoginButtonMode : Parcelable {
    LONG,
    SHORT;

    /** A button for [loginType] in this mode; null for UNKNOWN, which has no button. */
    fun createButton(activity: Activity, loginType: LoginType): ILoginButton? {
        if (loginType == LoginType.UNKNOWN) return null
        // The mode is set inside apply, so the caller always receives a styled button and never
        // one without a mode.
        return ILoginButton(activity, loginType).apply { setLoginButtonMode(this@LoginButtonMode) }
    }
}
