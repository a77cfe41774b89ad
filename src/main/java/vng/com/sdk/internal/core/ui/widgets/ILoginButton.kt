/*
 * A Button for one login channel, styled from SDK resources. Its label follows its mode: the full
 * type name in LONG, the first character in SHORT.
 */
package vng.com.sdk.internal.core.ui.widgets

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import androidx.core.content.ContextCompat
import vng.com.sdk.R
import vng.com.sdk.internal.core.data.models.LoginButtonMode
import vng.com.sdk.internal.core.enums.LoginType

/**
 * The button of one login channel. In LONG mode it shows the channel's name; in SHORT mode only
 * the channel's initial (the name stays its content description).
 */
class ILoginButton(activity: Activity, val loginType: LoginType) : Button(activity) {

    var loginButtonMode: LoginButtonMode = LoginButtonMode.LONG
        /**
         * The mode changes only through setLoginButtonMode, so the mode and the label stay in
         * step.
         */
        private set

    init {
        background = ContextCompat.getDrawable(activity, R.drawable.sdk_button_login)
        setTextColor(ContextCompat.getColor(activity, R.color.sdk_button_login_text))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        isAllCaps = false
        gravity = Gravity.CENTER
        contentDescription = loginType.typeName
        // Applies the default LONG label; without this call the button would start with no text.
        setLoginButtonMode(loginButtonMode)
    }

    fun setLoginButtonMode(mode: LoginButtonMode) {
        loginButtonMode = mode
        text = when (mode) {
            LoginButtonMode.LONG -> loginType.typeName
            // take(1) on an empty name gives an empty label rather than failing.
            LoginButtonMode.SHORT -> loginType.typeName.take(1)
        }
    }
}
