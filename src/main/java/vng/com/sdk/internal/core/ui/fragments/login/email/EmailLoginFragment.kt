/*
 * Builds the e-mail login form and hands its input to EmailLoginViewModel, which does the login.
 * The view model's error messages come back as long toasts. The forgot-password link pushes the
 * e-mail reset screen through the base class's openFragment.
 */
package vng.com.sdk.internal.core.ui.fragments.login.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.internal.EmailLoginBinding
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.emailForgotPassword.EmailForgotPasswordFragment

/**
 * The e-mail login screen (EmailSocial opens it): e-mail and password, and the link to the e-mail
 * forgot-password screen.
 */
class EmailLoginFragment : BaseFragment<EmailLoginBinding, EmailLoginViewModel>() {

    override val viewModelClass = EmailLoginViewModel::class.java

    override val titleRes: Int = R.string.sdk_title_email

    override fun createBinding(inflater: LayoutInflater): EmailLoginBinding {
        // Inflated without a parent; the layout's root must be a FrameLayout, or the cast throws.
        val view = inflater.inflate(R.layout.sdk_fragment_email_login, null, false) as FrameLayout
        return EmailLoginBinding(
            view,
            view.findViewById(R.id.edtEmail),
            view.findViewById(R.id.edtPassword),
            view.findViewById(R.id.btnLogin),
            view.findViewById(R.id.tvForgotPassword)
        )
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collected in the view's lifecycle scope, so collection stops with the view; an error
        // emitted while no view collects is not replayed later.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.errors.collect { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
        }
        binding.btnLogin.setOnSingleClickListener {
            // Only the e-mail is trimmed; the password goes as typed, spaces included.
            viewModel.login(binding.edtEmail.text.toString().trim(), binding.edtPassword.text.toString())
        }
        binding.tvForgotPassword.setOnSingleClickListener { openFragment(EmailForgotPasswordFragment()) }
    }
}
