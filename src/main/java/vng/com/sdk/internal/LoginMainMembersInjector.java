/*
 * Sets the AppViewModelFactory on an existing LoginMainFragment through FragmentInjector, the same
 * path the email register and payment injectors use. The factory is fetched from the provider at
 * injection, not at construction.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.ui.fragments.login.main.LoginMainFragment;

public final class LoginMainMembersInjector implements MembersInjector<LoginMainFragment> {
  private final Provider<AppViewModelFactory> viewModelProvider;

  public LoginMainMembersInjector(
      Provider<AppViewModelFactory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<LoginMainFragment> create(
      Provider<AppViewModelFactory> viewModelProvider) {
    return new LoginMainMembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(LoginMainFragment instance) {
    // Each injection fetches the factory again, so a reinjected fragment gets the binding's
    // current instance.
    FragmentInjector.injectViewModelFactory(instance, viewModelProvider.get());
  }
}
