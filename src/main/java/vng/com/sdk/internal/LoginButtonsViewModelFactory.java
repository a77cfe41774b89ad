/*
 * Creates LoginButtonsViewModel instances whose only dependency is a CompositeTracking taken from
 * a provider. get reads the provider and calls newLoginButtonsViewModel, which other code can also
 * call directly with a tracking object it already has.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.analytic.CompositeTracking;

public final class LoginButtonsViewModelFactory implements Factory<LoginButtonsViewModel> {
  private final Provider<CompositeTracking> analyticProvider;

  public LoginButtonsViewModelFactory(Provider<CompositeTracking> analyticProvider) {
    this.analyticProvider = analyticProvider;
  }

  @Override
  public LoginButtonsViewModel get() {
    // A new view model is built on each call; nothing is cached here.
    return newLoginButtonsViewModel(analyticProvider.get());
  }

  public static LoginButtonsViewModelFactory create(Provider<CompositeTracking> analyticProvider) {
    return new LoginButtonsViewModelFactory(analyticProvider);
  }

  public static LoginButtonsViewModel newLoginButtonsViewModel(CompositeTracking analytic) {
    return new LoginButtonsViewModel(analytic);
  }
}
