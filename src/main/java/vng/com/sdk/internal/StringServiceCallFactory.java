/*
 * Exposes AppModule.getStringServiceCall() as a Dagger Factory whose get() forwards to the static
 * provider method with the stored module.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StringServiceCallFactory implements Factory<StringServiceCall> {
  private final AppModule moduleProvider;

  public StringServiceCallFactory(AppModule moduleProvider) {
    this.moduleProvider = moduleProvider;
  }

  public static StringServiceCall provideStringServiceCall(AppModule instance) {
    // Null results are rejected with a NullPointerException carrying this message, so get()
    // returns a non-null StringServiceCall or throws.
    return Preconditions.checkNotNull(instance.getStringServiceCall(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StringServiceCall get() {
    return provideStringServiceCall(moduleProvider);
  }

  public static StringServiceCallFactory create(AppModule moduleProvider) {
    return new StringServiceCallFactory(moduleProvider);
  }
}
