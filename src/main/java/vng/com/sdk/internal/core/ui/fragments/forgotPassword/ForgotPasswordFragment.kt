/*
 * Drives a forgot-password screen. The send button passes the trimmed e-mail to requestReset, and
 * a collector tied to the view's lifecycle writes each answer from results into the message text.
 * Subclasses supply both the flow and the request.
 */
package vng.com.sdk.internal.core.ui.fragments.forgotPassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.internal.ForgotPasswordBinding
import vng.com.sdk.internal.core.data.models.ForgotPassword
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.base.BaseViewModel

/**
 * A forgot-password screen: the e-mail typed goes to the view model's reset request, and the
 * account server's answer (the notice it sent, or its error) shows under the button.
 */
abstract class ForgotPasswordFragment<VM : BaseViewModel> : BaseFragment<ForgotPasswordBinding, VM>() {

    /**
     * Collected only while the view exists; whether a new view sees earlier answers depends on the
     * flow's replay.
     */
    abstract val results: SharedFlow<ResourceResult<ForgotPassword>>

    abstract fun requestReset(email: String)

    override val titleRes: Int = R.string.sdk_title_forgot_password

    override fun createBinding(inflater: LayoutInflater): ForgotPasswordBinding {
        // The layout root must be a FrameLayout, and all three ids must exist for the binding.
        val view = inflater.inflate(R.layout.sdk_fragment_forgot_password, null, false) as FrameLayout
        return ForgotPasswordBinding(
            view,
            view.findViewById(R.id.edtEmail),
            view.findViewById(R.id.btnSend),
            view.findViewById(R.id.tvMessage)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection stops at onDestroyView, so binding is never touched after the view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            // Success shows the server's notice, both error kinds show their text, and any other
            // state leaves the message unchanged.
            results.collect { result ->
                when (result) {
                    is ResourceResult.Success -> binding.tvMessage.text = result.data.message
                    is ResourceResult.Error -> binding.tvMessage.text = result.error
                    is ResourceResult.ErrorValidation -> binding.tvMessage.text = result.error
                    else -> Unit
                }
            }
        }
        binding.btnSend.setOnSingleClickListener { requestReset(binding.edtEmail.text.toString().trim()) }
    }
}
