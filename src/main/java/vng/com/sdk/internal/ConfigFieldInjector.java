/*
 * Sets the submitTrackingExecutor field of a SubmitTrackingJob. injectMembers fetches a
 * SubmitTrackingRequestExecutor from the provider and delegates to the static
 * injectSubmitTrackingExecutor, which writes the field directly.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigFieldInjector implements MembersInjector<SubmitTrackingJob> {
  private final Provider<SubmitTrackingRequestExecutor> executorProvider;

  public ConfigFieldInjector(Provider<SubmitTrackingRequestExecutor> executorProvider) {
    this.executorProvider = executorProvider;
  }

  public static MembersInjector<SubmitTrackingJob> create(
      Provider<SubmitTrackingRequestExecutor> executorProvider) {
    return new ConfigFieldInjector(executorProvider);
  }

  @Override
  public void injectMembers(SubmitTrackingJob instance) {
    injectSubmitTrackingExecutor(instance, executorProvider.get());
  }

  public static void injectSubmitTrackingExecutor(SubmitTrackingJob instance,
      SubmitTrackingRequestExecutor executor) {
    // This is a direct field write, so the field must be reachable from this package. It is
    // overwritten on every call.
    instance.submitTrackingExecutor = executor;
  }
}
