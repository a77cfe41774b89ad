/*
 * Injects the login session into a SessionAwareUseCase through UseCaseInjector, resolving the
 * session from its provider whenever injectMembers runs.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionAwareUseCaseMembersInjector implements MembersInjector<SessionAwareUseCase> {
  private final Provider<LoginSession> walletProvider;

  public SessionAwareUseCaseMembersInjector(Provider<LoginSession> walletProvider) {
    this.walletProvider = walletProvider;
  }

  public static MembersInjector<SessionAwareUseCase> create(
      Provider<LoginSession> walletProvider) {
    return new SessionAwareUseCaseMembersInjector(walletProvider);
  }

  @Override
  public void injectMembers(SessionAwareUseCase instance) {
    // The session comes from the provider at this moment, not when the injector was built.
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
  }
}
