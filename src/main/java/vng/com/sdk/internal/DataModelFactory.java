/*
 * Builds DataModel objects for Dagger from a GameInfo and a ResultHolder of SocialAccountStore.
 * Each is fetched from its own provider on every get() and passed to the constructor by the static
 * provideDataModel.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.DataModel;
import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.helper.ResultHolder;

public final class DataModelFactory implements Factory<DataModel> {
  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<ResultHolder<SocialAccountStore>> helperProvider;

  public DataModelFactory(Provider<GameInfo> gameInfoProvider,
      Provider<ResultHolder<SocialAccountStore>> helperProvider) {
    this.gameInfoProvider = gameInfoProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public DataModel get() {
    // Providers are queried in constructor order, GameInfo first and then the holder. A new
    // DataModel results from every call.
    return provideDataModel(gameInfoProvider.get(), helperProvider.get());
  }

  public static DataModelFactory create(Provider<GameInfo> gameInfoProvider,
      Provider<ResultHolder<SocialAccountStore>> helperProvider) {
    return new DataModelFactory(gameInfoProvider, helperProvider);
  }

  public static DataModel provideDataModel(GameInfo gameInfo,
      ResultHolder<SocialAccountStore> helper) {
    return new DataModel( gameInfo,  helper);
  }
}
