package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.domain.usecases.RequestUseCase;

public final class RequestUseCaseMembersInjector<O, P, R extends ResponseModel<P>, I extends Mapper<R>> implements MembersInjector<RequestUseCase<O, P, R, I>> {
  private final Provider<LoginSession> walletProvider;

  public RequestUseCaseMembersInjector(Provider<LoginSession> walletProvider) {
    this.walletProvider = walletProvider;
  }

  public static <O, P, R extends ResponseModel<P>, I extends Mapper<R>> MembersInjector<RequestUseCase<O, P, R, I>> create(
      Provider<LoginSession> walletProvider) {
    // The generic create gives callers a correctly typed injector without casts.
    return new RequestUseCaseMembersInjector<O, P, R, I>(walletProvider);
  }

  @Override
  public void injectMembers(RequestUseCase<O, P, R, I> instance) {
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
  }
}
