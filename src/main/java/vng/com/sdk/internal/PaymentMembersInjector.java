/*
 * Hands an AppViewModelFactory to a PaymentFragment after it has been created, delegating the
 * assignment to FragmentInjector with a value pulled from the provider.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.ui.fragments.payment.PaymentFragment;

public final class PaymentMembersInjector implements MembersInjector<PaymentFragment> {
  private final Provider<AppViewModelFactory> viewModelProvider;

  public PaymentMembersInjector(Provider<AppViewModelFactory> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<PaymentFragment> create(
      Provider<AppViewModelFactory> viewModelProvider) {
    return new PaymentMembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(PaymentFragment instance) {
    // The provider is resolved only when injectMembers runs, so the fragment receives its factory
    // at that point.
    FragmentInjector.injectViewModelFactory(instance, viewModelProvider.get());
  }
}
