package vng.com.sdk.internal

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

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
}
