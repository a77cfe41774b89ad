package vng.com.sdk.internal.core.ui.fragments.login.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import vng.com.sdk.R
import vng.com.sdk.core.enums.SocialType
import vng.com.sdk.internal.BaseUiComponent
import vng.com.sdk.internal.ContentViewBinding
import vng.com.sdk.internal.InjectionComponent
import vng.com.sdk.internal.SdkKeys
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.LoginMode
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.ui.base.BaseFragment
import vng.com.sdk.internal.core.ui.fragments.social.SocialAction

/**
 * The login screen: holds the channel buttons (LoginMainFragment, given this screen's arguments)
 * and starts the login of the channel picked there, in the login mode of its "login_mode"
 * argument (the login form when absent).
 */
class LoginFragment : BaseFragment<ContentViewBinding, BaseUiComponent>() {

    override val viewModelClass = BaseUiComponent::class.java

    override val titleRes: Int = R.string.sdk_title_login

    override fun createBinding(inflater: LayoutInflater): ContentViewBinding {
        val view = inflater.inflate(R.layout.sdk_fragment_login, null, false)
            ?: throw NullPointerException("rootView")
        return ContentViewBinding(view as FrameLayout)
    }

    override fun injectDependencies(injectionComponent: InjectionComponent) {
        injectionComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.sdkLoginContainer) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.sdkLoginContainer, LoginMainFragment().apply { arguments = this@LoginFragment.arguments })
                .commit()
        }
    }

    /**
     * Starts the login of [loginType] through its social handler, which hides this screen while
     * the login runs and reports to the login's listener.
     */
    fun onLoginTypeSelected(loginType: LoginType) {
        @Suppress("DEPRECATION")
        val loginMode = arguments?.getParcelable<LoginMode>(SdkKeys.LOGIN_MODE_KEY) ?: LoginMode.ShowLoginFormMode
        PassManager.instance.socialManager
            .getSocialService(SocialType.createFromLoginType(loginType))
            .performActionWithFragment(SocialAction.LOGIN(loginMode), this)
    }
}
