/*
 * Provides DataService by calling DataModule.provideDataService on the module given at creation;
 * with no other dependencies, get simply delegates to the static provide method.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataServiceFactory implements Factory<DataService> {
  private final DataModule module;

  public DataServiceFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public DataService get() {
    return provideDataService(module);
  }

  public static DataServiceFactory create(DataModule module) {
    return new DataServiceFactory(module);
  }

  public static DataService provideDataService(DataModule instance) {
    // A null from the module raises a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideDataService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
