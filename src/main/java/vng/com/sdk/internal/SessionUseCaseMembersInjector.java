/*
 * Gives a SessionUseCase its login session by passing a provider-resolved session to
 * UseCaseInjector each time injectMembers runs.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionUseCaseMembersInjector implements MembersInjector<SessionUseCase> {
  private final Provider<LoginSession> walletProvider;

  public SessionUseCaseMembersInjector(Provider<LoginSession> walletProvider) {
    this.walletProvider = walletProvider;
  }

  public static MembersInjector<SessionUseCase> create(
      Provider<LoginSession> walletProvider) {
    return new SessionUseCaseMembersInjector(walletProvider);
  }

  @Override
  public void injectMembers(SessionUseCase instance) {
    // The provider is consulted per injection rather than once at creation.
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
  }
}
