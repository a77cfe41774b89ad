/*
 * Supplies AppsFlyerTracking objects to a Dagger graph. get() reads a Context and a GameInfo from
 * the two stored providers and passes them, in that order, to the static provideAppsFlyerTracking,
 * which calls the constructor.
 */
package vng.com.sdk.internal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.analytic.AppsFlyerTracking;
import vng.com.sdk.internal.core.data.models.GameInfo;

public final class AppsFlyerTrackingFactory implements Factory<AppsFlyerTracking> {
  private final Provider<Context> contextProvider;

  private final Provider<GameInfo> gameInfoProvider;

  public AppsFlyerTrackingFactory(Provider<Context> contextProvider, Provider<GameInfo> gameInfoProvider) {
    this.contextProvider = contextProvider;
    this.gameInfoProvider = gameInfoProvider;
  }

  @Override
  public AppsFlyerTracking get() {
    // No caching happens here, so every get() call constructs a new AppsFlyerTracking from
    // whatever the providers return at that moment.
    return provideAppsFlyerTracking(contextProvider.get(), gameInfoProvider.get());
  }

  public static AppsFlyerTrackingFactory create(Provider<Context> contextProvider,
      Provider<GameInfo> gameInfoProvider) {
    return new AppsFlyerTrackingFactory(contextProvider, gameInfoProvider);
  }

  public static AppsFlyerTracking provideAppsFlyerTracking(Context context, GameInfo gameInfo) {
    return new AppsFlyerTracking( context,  gameInfo);
  }
}
