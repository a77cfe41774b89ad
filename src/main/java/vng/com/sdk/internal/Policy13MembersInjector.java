/*
 * Injects an AppViewModelFactory into a Policy13Dialog; unlike the fragment injectors here, the
 * assignment goes through DialogInjector. The factory comes from the provider each time
 * injectMembers runs.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.ui.dialogs.policy13.Policy13Dialog;

public final class Policy13MembersInjector implements MembersInjector<Policy13Dialog> {
  private final Provider<AppViewModelFactory> viewModelProvider;

  public Policy13MembersInjector(Provider<AppViewModelFactory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<Policy13Dialog> create(
      Provider<AppViewModelFactory> viewModelProvider) {
    return new Policy13MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(Policy13Dialog instance) {
    // Resolving the provider here means the dialog gets its factory only once this call is made.
    DialogInjector.injectViewModelFactory(instance, viewModelProvider.get());
  }
}
