/*
 * Wraps DataModule.getForgotPasswordUseCase() as a Dagger Factory for ForgotPasswordService, with
 * get() forwarding to the static provider method.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ForgotPasswordServiceFactory implements Factory<ForgotPasswordService> {
  private final DataModule dataModule;

  public ForgotPasswordServiceFactory(DataModule dataModule) {
    this.dataModule = dataModule;
  }

  public static ForgotPasswordService provideForgotPasswordService(DataModule instance) {
    // A null from the module is turned into a NullPointerException carrying this message instead
    // of being handed on.
    return Preconditions.checkNotNull(instance.getForgotPasswordUseCase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ForgotPasswordService get() {
    return provideForgotPasswordService(dataModule);
  }

  public static ForgotPasswordServiceFactory create(DataModule dataModule) {
    return new ForgotPasswordServiceFactory(dataModule);
  }
}
