/*
 * Exposes UseCaseModule.createMultiRepositoryUseCase as a Dagger Factory. The module instance is
 * held directly, while the RepositoryDependency is fetched from a provider on each get() and
 * passed to the module method.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MultiRepositoryUseCaseFactory implements Factory<MultiRepositoryUseCase> {
  private final UseCaseModule moduleProvider;

  private final Provider<RepositoryDependency> dependencyProvider;

  public MultiRepositoryUseCaseFactory(UseCaseModule moduleProvider, Provider<RepositoryDependency> dependencyProvider) {
    this.moduleProvider = moduleProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MultiRepositoryUseCase get() {
    return provideMultiRepositoryUseCase(moduleProvider, dependencyProvider.get());
  }

  public static MultiRepositoryUseCaseFactory create(UseCaseModule module, Provider<RepositoryDependency> dependencyProvider) {
    return new MultiRepositoryUseCaseFactory(module, dependencyProvider);
  }

  public static MultiRepositoryUseCase provideMultiRepositoryUseCase(UseCaseModule instance, RepositoryDependency dependency) {
    // The module's result is checked for null. A null becomes a NullPointerException with this
    // message, so callers only ever see a non-null use case.
    return Preconditions.checkNotNull(instance.createMultiRepositoryUseCase(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
