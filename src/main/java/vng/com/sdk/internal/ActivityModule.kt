/*
 * Contributes each screen's view model to the Dagger multibinding map, keyed by its class.
 * AppViewModelFactory reads that map to create the model a screen asks for. Each @Provides method
 * only narrows an injected instance to ViewModel, so the model's own @Inject constructor does the
 * building.
 */
package vng.com.sdk.internal

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.emailForgotPassword.EmailForgotPasswordViewModel
import vng.com.sdk.internal.core.ui.fragments.forgotPassword.guestForgotPassword.GuestForgotPasswordViewModel
import vng.com.sdk.internal.core.ui.fragments.login.email.EmailLoginViewModel
import vng.com.sdk.internal.core.ui.fragments.login.guest.GuestLoginViewModel
import vng.com.sdk.internal.core.ui.fragments.login.main.LoginViewModel
import vng.com.sdk.internal.core.ui.fragments.secureAccount.SecureAccountViewModel
import vng.com.sdk.internal.core.ui.fragments.switchAccount.SwitchAccountViewModel

/**
 * Bindings of an activity graph (ActivitySubcomponent): the view models its screens ask
 * AppViewModelFactory for (the activity itself is bound by the subcomponent's builder).
 */
@Module
class ActivityModule {

    @Provides
    @IntoMap
    @ViewModelKey(BaseUiComponent::class)
    fun provideBaseUiComponent(viewModel: BaseUiComponent): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(LoginButtonsViewModel::class)
    fun provideLoginButtonsViewModel(viewModel: LoginButtonsViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(Policy13ViewModel::class)
    fun providePolicy13ViewModel(viewModel: Policy13ViewModel): ViewModel = viewModel

    /**
     * The map values are Providers, so each lookup asks Dagger for the view model again. An
     * unscoped model is constructed anew each time, and caching is left to the ViewModel store.
     */
    @Provides
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    fun provideLoginViewModel(viewModel: LoginViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(GuestLoginViewModel::class)
    fun provideGuestLoginViewModel(viewModel: GuestLoginViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(EmailLoginViewModel::class)
    fun provideEmailLoginViewModel(viewModel: EmailLoginViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(EmailForgotPasswordViewModel::class)
    fun provideEmailForgotPasswordViewModel(viewModel: EmailForgotPasswordViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(GuestForgotPasswordViewModel::class)
    fun provideGuestForgotPasswordViewModel(viewModel: GuestForgotPasswordViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(SecureAccountViewModel::class)
    fun provideSecureAccountViewModel(viewModel: SecureAccountViewModel): ViewModel = viewModel

    @Provides
    @IntoMap
    @ViewModelKey(SwitchAccountViewModel::class)
    fun provideSwitchAccountViewModel(viewModel: SwitchAccountViewModel): ViewModel = viewModel
}
