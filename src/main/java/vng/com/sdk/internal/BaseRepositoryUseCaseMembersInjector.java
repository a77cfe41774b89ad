/*
 * Fills the login session of an already constructed BaseRepositoryUseCase, resolving the session
 * from its provider at each injection and handing it to the shared UseCaseInjector helper.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseRepositoryUseCaseMembersInjector implements MembersInjector<BaseRepositoryUseCase> {
  private final Provider<LoginSession> walletProvider;

  public BaseRepositoryUseCaseMembersInjector(Provider<LoginSession> walletProvider) {
    this.walletProvider = walletProvider;
  }

  public static MembersInjector<BaseRepositoryUseCase> create(
      Provider<LoginSession> walletProvider) {
    return new BaseRepositoryUseCaseMembersInjector(walletProvider);
  }

  @Override
  public void injectMembers(BaseRepositoryUseCase instance) {
    // The session is resolved here, at injection time, not when the injector is created.
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
  }
}
