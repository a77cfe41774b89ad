/*
 * Injects a LoginSession into an existing BaseViewModel by fetching one from the provider and
 * handing it to LoginSessionInjector.inject, which performs the assignment.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewModelMembersInjector implements MembersInjector<BaseViewModel> {
  private final Provider<LoginSession> configProvider;

  public ViewModelMembersInjector(Provider<LoginSession> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<BaseViewModel> create(Provider<LoginSession> configProvider) {
    return new ViewModelMembersInjector(configProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    LoginSessionInjector.inject(instance, configProvider.get());
  }
}
