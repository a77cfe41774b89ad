/*
 * Completes a ForgotPasswordUseCase by passing it a login session through UseCaseInjector, drawing
 * the session from the provider each time injectMembers runs.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgotPasswordUseCaseMembersInjector implements MembersInjector<ForgotPasswordUseCase> {
  private final Provider<LoginSession> walletProvider;

  public ForgotPasswordUseCaseMembersInjector(Provider<LoginSession> walletProvider) {
    this.walletProvider = walletProvider;
  }

  public static MembersInjector<ForgotPasswordUseCase> create(
      Provider<LoginSession> walletProvider) {
    return new ForgotPasswordUseCaseMembersInjector(walletProvider);
  }

  @Override
  public void injectMembers(ForgotPasswordUseCase instance) {
    // The session is resolved at injection time, not when this injector is built.
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
  }
}
