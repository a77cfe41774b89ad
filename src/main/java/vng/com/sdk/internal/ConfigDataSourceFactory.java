/*
 * Exposes DataModule.getConfigDataSource() as a Dagger Factory, delegating each get() to the
 * module it was created with.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigDataSourceFactory implements Factory<ConfigDataSource> {
  private final DataModule dataModule;

  public ConfigDataSourceFactory(DataModule dataModule) {
    this.dataModule = dataModule;
  }

  public static ConfigDataSource provideConfigDataSource(DataModule instance) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with this message when the
    // module returns null, so callers never receive a null ConfigDataSource.
    return Preconditions.checkNotNull(instance.getConfigDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ConfigDataSource get() {
    return provideConfigDataSource(dataModule);
  }

  public static ConfigDataSourceFactory create(DataModule dataModule) {
    return new ConfigDataSourceFactory(dataModule);
  }
}
