/*
 * Supplies a SecureAccountCustomUseCase from ExecutorModule.provideSecureAccountCustomUseCase. get
 * passes the stored module to the static provide method, and that method null-checks the module's
 * result before returning it.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecureAccountCustomUseCaseFactory implements Factory<SecureAccountCustomUseCase> {
  private final ExecutorModule module;

  public SecureAccountCustomUseCaseFactory(ExecutorModule module) {
    this.module = module;
  }

  @Override
  public SecureAccountCustomUseCase get() {
    return provideSecureAccountCustomUseCase(module);
  }

  public static SecureAccountCustomUseCaseFactory create(ExecutorModule module) {
    return new SecureAccountCustomUseCaseFactory(module);
  }

  public static SecureAccountCustomUseCase provideSecureAccountCustomUseCase(ExecutorModule instance) {
    // A null from the module throws a NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideSecureAccountCustomUseCase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
