/*
 * Exposes UseCaseModule.createRepositoryUseCase as a Dagger Factory. get() takes a
 * RepositoryUseCaseDependency from its provider and asks the stored module instance to build the
 * use case from it.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryUseCaseFactory implements Factory<RepositoryUseCase> {
  private final UseCaseModule moduleProvider;

  private final Provider<RepositoryUseCaseDependency> dependencyProvider;

  public RepositoryUseCaseFactory(UseCaseModule moduleProvider, Provider<RepositoryUseCaseDependency> dependencyProvider) {
    this.moduleProvider = moduleProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public RepositoryUseCase get() {
    return provideRepositoryUseCase(moduleProvider, dependencyProvider.get());
  }

  public static RepositoryUseCaseFactory create(UseCaseModule module, Provider<RepositoryUseCaseDependency> dependencyProvider) {
    return new RepositoryUseCaseFactory(module, dependencyProvider);
  }

  public static RepositoryUseCase provideRepositoryUseCase(UseCaseModule instance, RepositoryUseCaseDependency dependency) {
    // Preconditions.checkNotNull rejects a null result from the module by throwing
    // NullPointerException with this message, so get() either returns non-null or throws.
    return Preconditions.checkNotNull(instance.createRepositoryUseCase(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
