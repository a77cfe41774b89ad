/*
 * Supplies a BaseRepositoryUseCase by delegating to AppModule.provideBaseRepositoryUseCase, giving
 * it an executor group taken from a provider. get resolves the executor group first, then routes
 * through the static provide method, which rejects a null result.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BaseRepositoryUseCaseFactory implements Factory<BaseRepositoryUseCase> {
  private final AppModule module;

  private final Provider<BaseExecutorGroup> executorGroupProvider;

  public BaseRepositoryUseCaseFactory(AppModule module, Provider<BaseExecutorGroup> executorGroupProvider) {
    this.module = module;
    this.executorGroupProvider = executorGroupProvider;
  }

  @Override
  public BaseRepositoryUseCase get() {
    return provideBaseRepositoryUseCase(module, executorGroupProvider.get());
  }

  public static BaseRepositoryUseCaseFactory create(AppModule module, Provider<BaseExecutorGroup> executorGroupProvider) {
    return new BaseRepositoryUseCaseFactory(module, executorGroupProvider);
  }

  public static BaseRepositoryUseCase provideBaseRepositoryUseCase(AppModule instance,
      BaseExecutorGroup executorGroup) {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // a missing use case fails at injection rather than at first use.
    return Preconditions.checkNotNull(instance.provideBaseRepositoryUseCase(executorGroup), "Cannot return null from a non-@Nullable @Provides method");
  }
}
