/*
 * Supplies a DataStore through DataModule.provideDataStore: create wraps the module, and get
 * delegates to the static method that null-checks the result.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataStoreFactory implements Factory<DataStore> {
  private final DataModule module;

  public DataStoreFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public DataStore get() {
    return provideDataStore(module);
  }

  public static DataStoreFactory create(DataModule module) {
    return new DataStoreFactory(module);
  }

  public static DataStore provideDataStore(DataModule instance) {
    // Rejects a null DataStore immediately instead of letting it reach consumers.
    return Preconditions.checkNotNull(instance.provideDataStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
