/*
 * Injects the view-model factory into an EmailRegisterFragment that already exists rather than
 * constructing one. It takes an AppViewModelFactory from its provider and passes it to
 * FragmentInjector, which does the assignment.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.ui.fragments.register.emailRegister.EmailRegisterFragment;

public final class EmailRegisterMembersInjector implements MembersInjector<EmailRegisterFragment> {
  private final Provider<AppViewModelFactory> viewModelProvider;

  public EmailRegisterMembersInjector(Provider<AppViewModelFactory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<EmailRegisterFragment> create(
      Provider<AppViewModelFactory> viewModelProvider) {
    return new EmailRegisterMembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(EmailRegisterFragment instance) {
    // The provider is asked anew on each injection, so a fragment injected later receives whatever
    // factory the binding yields at that moment.
    FragmentInjector.injectViewModelFactory(instance, viewModelProvider.get());
  }
}
