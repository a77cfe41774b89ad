/*
 * Validates the form locally before anything is sent, then hands the user name, password and
 * secure session id to SecureAccountViewModel. Its results come back as ResourceResult values. A
 * positive return code ends the request through LoginFlow.secured. Any other answer or error only
 * changes the message under the button, so the user can correct the form and retry. The secure
 * session comes from the view model's secureInfo.
 */
package vng.com.sdk.internal.core.ui.fragments.secureAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.LoginFlow
import vng.com.sdk.internal.SecureAccountBinding
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.helper.extensions.validateConfirmPassword
import vng.com.sdk.internal.core.helper.extensions.validatePassword
import vng.com.sdk.internal.core.helper.extensions.validateUserName
import vng.com.sdk.internal.core.ui.base.BaseFragment

/**
 * The secure-account screen (PASS.linkingAccount opens it with the secure session of its
 * "secure_channels" argument): a user name and password, checked here, secure the current account
 * on the account server. The server's refusal shows under the button; success or back answers the
 * request.
 */
class SecureAccountFragment : BaseFragment<SecureAccountBinding, SecureAccountViewModel>() {

    companion object {
        /**
         * The argument key under which the secure session reaches the screen.
         */
        const val SECURE_CHANNELS_KEY = "secure_channels"
    }

    @Inject
    lateinit var loginFlow: LoginFlow

    override val viewModelClass = SecureAccountViewModel::class.java

    override val titleRes: Int = R.string.sdk_title_secure_account

    override fun createBinding(inflater: LayoutInflater): SecureAccountBinding {
        val view = inflater.inflate(R.layout.sdk_fragment_secure_account, null, false) as FrameLayout
        return SecureAccountBinding(
            view,
            view.findViewById(R.id.edtUserName),
            view.findViewById(R.id.edtPassword),
            view.findViewById(R.id.edtConfirmPassword),
            view.findViewById(R.id.btnSecure),
            view.findViewById(R.id.tvMessage)
        )
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back answers the request by closing the login flow instead of leaving the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { loginFlow.close() }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.results.collect { result ->
                when {
                    // A success counts only with a return code above zero; example: a return code
                    // of 0 keeps the screen and shows the server's message.
                    result is ResourceResult.Success && result.data.returnCode > 0 -> loginFlow.secured()
                    result is ResourceResult.Success -> binding.tvMessage.text = result.data.message
                    result is ResourceResult.Error -> binding.tvMessage.text = result.error
                }
            }
        }
        binding.btnSecure.setOnSingleClickListener {
            val userName = binding.edtUserName.text.toString().trim()
            val password = binding.edtPassword.text.toString()
            // The checks run in order and stop at the first non-null message, so an invalid user
            // name is reported without checking the passwords.
            val problem = userName.validateUserName() ?: password.validatePassword()
                ?: binding.edtConfirmPassword.text.toString().validateConfirmPassword(password)
            if (problem != null) {
                binding.tvMessage.text = problem
            } else {
                // Without secureInfo the request is sent with an empty session id.
                viewModel.submitCredentials(viewModel.secureInfo?.secureSessionId ?: "", userName, password)
            }
        }
    }
}
