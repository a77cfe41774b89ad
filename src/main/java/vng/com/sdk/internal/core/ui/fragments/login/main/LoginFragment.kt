/*
 * Chooses among three starts in onViewCreated: a named channel logs in at once, a needed consent
 * shows Policy13Dialog first, and otherwise LoginMainFragment fills the container. The consent
 * dialog answers through fragment results under its accepted and declined keys. Login outcomes
 * reach this screen only through the view model's notices, while select hands this fragment to the
 * social handler to host the channel's login.
 */
package vng.com.sdk.internal.core.ui.fragments.login.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import vng.com.sdk.R
import vng.com.sdk.internal.ContentViewBinding
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.SdkKeys
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.extensions.toLocalizedString
import vng.com.sdk.internal.core.ui.base.BaseDialog.CheckboxTextConfig
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.dialogs.policy13.Policy13Dialog

/**
 * The login screen: holds the channel buttons (LoginMainFragment, given this screen's arguments),
 * after the consent dialog when Bootstrap asks for it, and starts the login of the channel picked
 * there, in the login mode of its "login_mode" argument (the login form when absent). A direct or
 * automatic quick login names its channel ("loginType"), which starts at once with no buttons.
 * Back on this screen, or the consent declined, closes the login.
 */
class LoginFragment : BaseFragment<ContentViewBinding, LoginViewModel>() {

    override val viewModelClass = LoginViewModel::class.java

    override val titleRes: Int = R.string.sdk_title_login

    override fun createBinding(inflater: LayoutInflater): ContentViewBinding {
        // The elvis turns a null from inflate into a NullPointerException naming the root view;
        // the root must be a FrameLayout for the cast below.
        val view = inflater.inflate(R.layout.sdk_fragment_login, null, false)
            ?: throw NullPointerException("rootView")
        return ContentViewBinding(view as FrameLayout)
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back closes the login where this is the first screen; opened from another screen, back
        // returns to it.
        if (parentFragmentManager.backStackEntryCount == 0) {
            // Bound to the view's lifecycle, so the callback goes away with the view.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { viewModel.close() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.notices.collect { error ->
                setLoginViewVisible(true)
                error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
            }
        }
        val channel = viewModel.requestedChannel
        when {
            // With a saved state the screen is being recreated after the login was already
            // started, so it is not started a second time.
            channel != null -> if (savedInstanceState == null) onLoginTypeSelected(channel)
            viewModel.needsConsent -> askConsent()
            else -> showChannels()
        }
    }

    private fun showChannels() {
        // A child restored with the screen is kept, not replaced by a new one.
        if (childFragmentManager.findFragmentById(R.id.sdkLoginContainer) == null) {
            // A copy of this screen's arguments, so adding the channel list leaves them unchanged;
            // when channels() is null the key stays unset.
            val channelArguments = Bundle(arguments ?: Bundle()).apply {
                viewModel.channels()?.let { putParcelableArrayList(SdkKeys.LOGIN_TYPE_LIST_KEY, it) }
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.sdkLoginContainer, LoginMainFragment().apply { arguments = channelArguments })
                .commit()
        }
    }

    private fun askConsent() {
        // The listeners are set on every view creation, before the dialog is shown, so a dialog
        // restored with the screen still reaches them.
        childFragmentManager.setFragmentResultListener(Policy13Dialog.ACCEPTED_KEY, viewLifecycleOwner) { _, _ ->
            showChannels()
        }
        childFragmentManager.setFragmentResultListener(Policy13Dialog.DECLINED_KEY, viewLifecycleOwner) { _, _ ->
            viewModel.close()
        }
        // The dialog's tag is the accepted key; a dialog already there, such as a restored one, is
        // not shown twice.
        if (childFragmentManager.findFragmentByTag(Policy13Dialog.ACCEPTED_KEY) == null) {
            val consentArguments = Policy13Dialog.Policy13DialogBuilder()
                .addLinks(viewModel.policy?.links.orEmpty())
                .setCheckboxText(CheckboxTextConfig(R.string.sdk_policy_checkbox.toLocalizedString()))
                .build()
            Policy13Dialog().apply { arguments = consentArguments }
                .show(childFragmentManager, Policy13Dialog.ACCEPTED_KEY)
        }
    }

    /**
     * Starts the login of [loginType] through its social handler, which hides this screen while
     * the login runs and reports to this screen's view model.
     */
    fun onLoginTypeSelected(loginType: LoginType) {
        viewModel.select(loginType, this)
    }
}
