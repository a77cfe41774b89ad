/*
 * Connects the forgot-password screen to EmailForgotPasswordViewModel: the view model's result
 * flow feeds the screen, and its requestReset sends the e-mail.
 */
package vng.com.sdk.internal.core.ui.fragments.forgotPassword.emailForgotPassword

import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.ForgotPasswordFragment

/**
 * Forgot password of an e-mail account (from the e-mail login screen).
 */
class EmailForgotPasswordFragment : ForgotPasswordFragment<EmailForgotPasswordViewModel>() {

    override val viewModelClass = EmailForgotPasswordViewModel::class.java

    /**
     * Read through viewModel, so it is valid only after onCreate, which runs before onViewCreated
     * starts collecting.
     */
    override val results get() = viewModel.result

    override fun requestReset(email: String) = viewModel.requestReset(email)

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }
}
