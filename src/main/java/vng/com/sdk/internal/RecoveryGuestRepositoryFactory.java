/*
 * Provides a RecoveryGuestRepository through AppModule.provideRecoveryGuestRepository, feeding it
 * a RecoveryGuestExecutor resolved from a provider. create pairs the module with that provider,
 * and each get resolves the executor and delegates to the static method.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecoveryGuestRepositoryFactory implements Factory<RecoveryGuestRepository> {
  private final AppModule module;

  private final Provider<RecoveryGuestExecutor> executorProvider;

  public RecoveryGuestRepositoryFactory(AppModule module, Provider<RecoveryGuestExecutor> executorProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
  }

  @Override
  public RecoveryGuestRepository get() {
    return provideRecoveryGuestRepository(module, executorProvider.get());
  }

  public static RecoveryGuestRepositoryFactory create(AppModule module,
      Provider<RecoveryGuestExecutor> executorProvider) {
    return new RecoveryGuestRepositoryFactory(module, executorProvider);
  }

  public static RecoveryGuestRepository provideRecoveryGuestRepository(AppModule instance, RecoveryGuestExecutor executor) {
    // A null repository from the module causes a NullPointerException with this message at
    // injection time.
    return Preconditions.checkNotNull(instance.provideRecoveryGuestRepository(executor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
