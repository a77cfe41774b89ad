/*
 * Supplies AdRevenueTracking objects to a Dagger graph. It pulls a Context and a GameInfo from two
 * providers and passes them to the constructor through a static helper.
 */
package vng.com.sdk.internal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.analytic.AdRevenueTracking;
import vng.com.sdk.internal.core.data.models.GameInfo;

public final class AdRevenueTrackingFactory implements Factory<AdRevenueTracking> {
  private final Provider<Context> contextProvider;

  private final Provider<GameInfo> gameInfoProvider;

  public AdRevenueTrackingFactory(Provider<Context> contextProvider, Provider<GameInfo> gameInfoProvider) {
    this.contextProvider = contextProvider;
    this.gameInfoProvider = gameInfoProvider;
  }

  @Override
  public AdRevenueTracking get() {
    // Each call builds a fresh AdRevenueTracking. Whether the Context and GameInfo are shared
    // between instances depends on how their providers are bound.
    return provideAdRevenueTracking(contextProvider.get(), gameInfoProvider.get());
  }

  public static AdRevenueTrackingFactory create(Provider<Context> contextProvider,
      Provider<GameInfo> gameInfoProvider) {
    return new AdRevenueTrackingFactory(contextProvider, gameInfoProvider);
  }

  public static AdRevenueTracking provideAdRevenueTracking(Context context, GameInfo gameInfo) {
    return new AdRevenueTracking( context,  gameInfo);
  }
}
