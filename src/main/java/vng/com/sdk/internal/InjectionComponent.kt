package vng.com.sdk.internal

import dagger.Subcomponent
import vng.com.sdk.internal.core.ui.activities.main.MainActivity
import vng.com.sdk.internal.core.ui.dialogs.policy13.Policy13Dialog
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginFragment
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginMainFragment

/**
 * Injector of one screen (activity, fragment or dialog), made by ActivitySubcomponent.createInjector
 * with that screen's SavedStateModule: its lifecycle, saved-state owner and arguments, from which
 * AppViewModelFactory creates the screen's view model.
 */
@Subcomponent(modules = [SavedStateModule::class])
interface InjectionComponent {
    fun inject(activity: MainActivity)
    fun inject(fragment: LoginFragment)
    fun inject(fragment: LoginMainFragment)
    fun inject(fragment: DefaultFragment)
    fun inject(dialog: Policy13Dialog)
}
