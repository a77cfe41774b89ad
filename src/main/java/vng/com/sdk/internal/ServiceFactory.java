/*
 * Supplies the BaseFetchUseCase binding by calling DataModule.provideBaseFetchUseCase, with get
 * delegating to the static provide method.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceFactory implements Factory<BaseFetchUseCase> {
  private final DataModule module;

  public ServiceFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public BaseFetchUseCase get() {
    return provideService(module);
  }

  public static ServiceFactory create(DataModule module) {
    return new ServiceFactory(module);
  }

  public static BaseFetchUseCase provideService(DataModule instance) {
    // Throws with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideBaseFetchUseCase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
