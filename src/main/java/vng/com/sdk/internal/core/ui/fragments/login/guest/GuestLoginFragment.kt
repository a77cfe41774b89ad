/*
 * Wires the play-as-guest button to GuestLoginViewModel and hands every result the view model
 * emits to the shared LoginFlow. The button also records the quick-login mode on that injected
 * LoginFlow, so the mode is state shared with the rest of the login.
 */
package vng.com.sdk.internal.core.ui.fragments.login.guest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.internal.AccountBindMode
import vng.com.sdk.internal.GuestLoginBinding
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.LoginFlow
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.guestForgotPassword.GuestForgotPasswordFragment

/**
 * The guest login screen: says what a guest account is and plays as guest, which is the quick
 * login's play-as-guest (the platform signs in this device's guest, making one the first time);
 * the login flow answers with its result. Its link opens the guest forgot-password screen.
 */
class GuestLoginFragment : BaseFragment<GuestLoginBinding, GuestLoginViewModel>() {

    @Inject
    lateinit var loginFlow: LoginFlow

    override val viewModelClass = GuestLoginViewModel::class.java

    override val titleRes: Int = R.string.sdk_title_guest

    override fun createBinding(inflater: LayoutInflater): GuestLoginBinding {
        val view = inflater.inflate(R.layout.sdk_fragment_guest_login, null, false) as FrameLayout
        // The layout root must be a FrameLayout for the cast; the button and the link are looked
        // up by id.
        return GuestLoginBinding(view, view.findViewById(R.id.btnPlayGuest), view.findViewById(R.id.tvForgotPassword))
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Every result the view model emits while the view exists is answered through the
            // login flow.
            viewModel.result.collect { loginFlow.answer(it) }
        }
        binding.btnPlayGuest.setOnSingleClickListener {
            // The mode is set before the login starts, so the login flow already holds the
            // play-as-guest mode when the view model's result reaches it.
            loginFlow.mode = LoginMode.QuickLogin(AccountBindMode.PLAY_AS_GUEST)
            viewModel.loginAsGuest()
        }
        binding.tvForgotPassword.setOnSingleClickListener { openFragment(GuestForgotPasswordFragment()) }
    }
}
