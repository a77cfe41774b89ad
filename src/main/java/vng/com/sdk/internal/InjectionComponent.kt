/*
 * Dagger generates this subcomponent's implementation. Each inject method fills the @Inject fields
 * of one screen type from the parent graph plus SavedStateModule. Each screen therefore gets its
 * view model from its own lifecycle and arguments.
 */
package vng.com.sdk.internal

import dagger.Subcomponent
import vng.com.sdk.internal.core.ui.activities.main.MainActivity
import vng.com.sdk.internal.core.ui.dialogs.policy13.Policy13Dialog
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.emailForgotPassword.EmailForgotPasswordFragment
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.guestForgotPassword.GuestForgotPasswordFragment
import vng.com.sdk.internal.core.ui.fragments.login.email.EmailLoginFragment
import vng.com.sdk.internal.core.ui.fragments.login.guest.GuestLoginFragment
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginFragment
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginMainFragment
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountFragment
import vng.com.sdk.internal.core.ui.fragments.switchAccount.SwitchAccountFragment
import vng.com.sdk.internal.core.ui.fragments.permission.PermissionFragment
import vng.com.sdk.internal.core.ui.fragments.web.WebPageFragment

/**
 * Injector of one screen (activity, fragment or dialog), made by ActivitySubcomponent.createInjector
 * with that screen's SavedStateModule: its lifecycle, saved-state owner and arguments, from which
 * AppViewModelFactory creates the screen's view model.
 */
@Subcomponent(modules = [SavedStateModule::class])
interface InjectionComponent {
    /**
     * Dagger picks the overload by the argument's static type, so each screen must be passed as
     * its own class; passed as a supertype, only that type's fields are filled.
     */
    fun inject(activity: MainActivity)
    fun inject(fragment: LoginFragment)
    fun inject(fragment: LoginMainFragment)
    fun inject(fragment: DefaultFragment)
    fun inject(dialog: Policy13Dialog)
    fun inject(fragment: GuestLoginFragment)
    fun inject(fragment: EmailLoginFragment)
    fun inject(fragment: EmailForgotPasswordFragment)
    fun inject(fragment: GuestForgotPasswordFragment)
    fun inject(fragment: SecureAccountFragment)
    fun inject(fragment: SwitchAccountFragment)
    fun inject(fragment: WebPageFragment)
    fun inject(fragment: PermissionFragment)
}
