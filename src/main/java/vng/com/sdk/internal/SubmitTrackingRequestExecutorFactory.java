/*
 * Exposes AppModule.getSubmitTrackingRequestExecutor() as a Dagger Factory. The executor it yields
 * is the kind ConfigFieldInjector writes into a SubmitTrackingJob.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SubmitTrackingRequestExecutorFactory implements Factory<SubmitTrackingRequestExecutor> {
  private final AppModule moduleProvider;

  public SubmitTrackingRequestExecutorFactory(AppModule moduleProvider) {
    this.moduleProvider = moduleProvider;
  }

  public static SubmitTrackingRequestExecutor provideSubmitTrackingRequestExecutor(AppModule instance) {
    // A null from the module becomes a NullPointerException with this message. get() does not
    // cache, so the module method runs on every call.
    return Preconditions.checkNotNull(instance.getSubmitTrackingRequestExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SubmitTrackingRequestExecutor get() {
    return provideSubmitTrackingRequestExecutor(moduleProvider);
  }

  public static SubmitTrackingRequestExecutorFactory create(AppModule moduleProvider) {
    return new SubmitTrackingRequestExecutorFactory(moduleProvider);
  }
}
