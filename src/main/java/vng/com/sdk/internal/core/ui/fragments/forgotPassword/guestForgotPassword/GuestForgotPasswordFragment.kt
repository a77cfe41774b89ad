/*
 * Adapts the shared forgot-password screen to the guest view model. The base class's reset request
 * goes to requestReset, and the answers the screen shows come from the view model's result.
 */
package vng.com.sdk.internal.core.ui.fragments.forgotPassword.guestForgotPassword

import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.ForgotPasswordFragment

/**
 * Forgot password of the e-mail a guest account was protected with (from the guest login screen).
 */
class GuestForgotPasswordFragment : ForgotPasswordFragment<GuestForgotPasswordViewModel>() {

    override val viewModelClass = GuestForgotPasswordViewModel::class.java

    /**
     * A getter, so viewModel is read on each access rather than while the fragment is being
     * constructed.
     */
    override val results get() = viewModel.result

    override fun requestReset(email: String) = viewModel.requestReset(email)

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }
}
