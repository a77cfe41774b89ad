/*
 * Exposes UseCaseModule.createSharedUseCase as a Dagger Factory. The module is held directly, and
 * each get() fetches a SharedUseCaseDependency from the provider and passes it to the module
 * method.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedUseCaseFactory implements Factory<SharedUseCase> {
  private final UseCaseModule moduleProvider;

  private final Provider<SharedUseCaseDependency> dependencyProvider;

  public SharedUseCaseFactory(UseCaseModule moduleProvider, Provider<SharedUseCaseDependency> dependencyProvider) {
    this.moduleProvider = moduleProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public SharedUseCase get() {
    return provideSharedUseCase(moduleProvider, dependencyProvider.get());
  }

  public static SharedUseCaseFactory create(UseCaseModule module, Provider<SharedUseCaseDependency> dependencyProvider) {
    return new SharedUseCaseFactory(module, dependencyProvider);
  }

  public static SharedUseCase provideSharedUseCase(UseCaseModule instance, SharedUseCaseDependency dependency) {
    // A null from createSharedUseCase is turned into a NullPointerException with this message, so
    // a missing use case fails here rather than later at first use.
    return Preconditions.checkNotNull(instance.createSharedUseCase(dependency), "Cannot return null from a non-@Nullable @Provides method");
  }
}
