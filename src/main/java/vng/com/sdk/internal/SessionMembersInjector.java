/*
 * Injects a LoginSession into an existing SessionHolder. injectMembers fetches one from the
 * provider and passes it to LoginSessionInjector.inject, which does the assignment.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionMembersInjector implements MembersInjector<SessionHolder> {
  private final Provider<LoginSession> configProvider;

  public SessionMembersInjector(Provider<LoginSession> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<SessionHolder> create(Provider<LoginSession> configProvider) {
    return new SessionMembersInjector(configProvider);
  }

  @Override
  public void injectMembers(SessionHolder instance) {
    LoginSessionInjector.inject(instance, configProvider.get());
  }
}
