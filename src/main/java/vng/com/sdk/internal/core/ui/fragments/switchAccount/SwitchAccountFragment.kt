/*
 * Shows the current account from the view model's userInfoFlow and offers switching, or binding
 * for an unbound guest. Both buttons take the same path. The bind mode is stored in the shared
 * LoginFlow and also passed to LoginFragment as its login_mode argument, so the login screen
 * starts in that quick-login mode.
 */
package vng.com.sdk.internal.core.ui.fragments.switchAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.internal.AccountBindMode
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.LoginFlow
import vng.com.sdk.internal.SdkKeys
import vng.com.sdk.internal.SwitchAccountBinding
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.setOnSingleClickListener
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginFragment

/**
 * The account screen of manageAccount: the current account, and the channels to switch to another
 * account or, for a guest not yet bound, to bind it to (the login screen in that quick-login
 * mode). Back on this screen closes it.
 */
class SwitchAccountFragment : BaseFragment<SwitchAccountBinding, SwitchAccountViewModel>() {

    @Inject
    lateinit var loginFlow: LoginFlow

    override val viewModelClass = SwitchAccountViewModel::class.java

    override val titleRes: Int = R.string.sdk_title_account

    override fun createBinding(inflater: LayoutInflater): SwitchAccountBinding {
        val view = inflater.inflate(R.layout.sdk_fragment_switch_account, null, false) as FrameLayout
        return SwitchAccountBinding(
            view,
            view.findViewById(R.id.tvAccount),
            view.findViewById(R.id.btnBind),
            view.findViewById(R.id.btnSwitch)
        )
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back ends the whole login flow rather than returning to an earlier screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { loginFlow.close() }
        // Hidden until the user is known, so the bind button never shows for an unknown account.
        binding.btnBind.visibility = View.GONE
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.userInfoFlow.collect { user ->
                binding.tvAccount.text = user?.let {
                    // Shows the display name, or the user id when there is none, with the
                    // channel's name; a null user clears the text.
                    getString(R.string.sdk_account_of, it.displayName ?: it.userId, it.loginType.typeName)
                }
                // Only a guest not yet bound sees it; example: a guest with map true, or an e-mail
                // account, hides the button.
                binding.btnBind.visibility =
                    if (user?.loginType == LoginType.GUEST && !user.map) View.VISIBLE else View.GONE
            }
        }
        binding.btnBind.setOnSingleClickListener { openLogin(AccountBindMode.BIND_ACCOUNT) }
        binding.btnSwitch.setOnSingleClickListener { openLogin(AccountBindMode.SWITCH_ACCOUNT) }
    }

    private fun openLogin(bindMode: AccountBindMode) {
        loginFlow.mode = LoginMode.QuickLogin(bindMode)
        // The argument is the mode just stored in loginFlow, so both hold the same value.
        openFragment(LoginFragment().apply {
            arguments = Bundle().apply { putParcelable(SdkKeys.LOGIN_MODE_KEY, loginFlow.mode) }
        })
    }
}
