/*
 * Supplies the LoginSession of an already constructed CreateUserFromSocialUseCase. injectMembers
 * takes one LoginSession from the provider and passes it to LoginSessionInjector.inject, which
 * performs the assignment.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigMembersInjector implements MembersInjector<CreateUserFromSocialUseCase> {
  private final Provider<LoginSession> configProvider;

  public ConfigMembersInjector(Provider<LoginSession> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<CreateUserFromSocialUseCase> create(
      Provider<LoginSession> configProvider) {
    return new ConfigMembersInjector(configProvider);
  }

  @Override
  public void injectMembers(CreateUserFromSocialUseCase instance) {
    LoginSessionInjector.inject(instance, configProvider.get());
  }
}
