/*
 * Fills the LoginSession dependency of an existing BaseScreen. injectMembers fetches one
 * LoginSession from the provider and hands it to LoginSessionInjector.inject, which does the
 * assignment.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMembersInjector implements MembersInjector<BaseScreen> {
  private final Provider<LoginSession> configProvider;

  public BaseMembersInjector(Provider<LoginSession> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<BaseScreen> create(Provider<LoginSession> configProvider) {
    return new BaseMembersInjector(configProvider);
  }

  @Override
  public void injectMembers(BaseScreen instance) {
    LoginSessionInjector.inject(instance, configProvider.get());
  }
}
