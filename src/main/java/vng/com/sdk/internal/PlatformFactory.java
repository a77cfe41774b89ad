/*
 * Builds GgLoginPlatform objects directly from an Android Context and a LoginSession, with no
 * module in between and no null check, since the value comes from a constructor call. get resolves
 * both providers and calls newPlatform, which creates a new platform on every invocation.
 */
package vng.com.sdk.internal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.platform.GgLoginPlatform;

public final class PlatformFactory implements Factory<GgLoginPlatform> {
  private final Provider<Context> contextProvider;

  private final Provider<LoginSession> walletProvider;

  public PlatformFactory(Provider<Context> contextProvider,
      Provider<LoginSession> walletProvider) {
    this.contextProvider = contextProvider;
    this.walletProvider = walletProvider;
  }

  @Override
  public GgLoginPlatform get() {
    return newPlatform(contextProvider.get(), walletProvider.get());
  }

  public static PlatformFactory create(Provider<Context> contextProvider,
      Provider<LoginSession> walletProvider) {
    return new PlatformFactory(contextProvider, walletProvider);
  }

  public static GgLoginPlatform newPlatform(Context context, LoginSession wallet) {
    return new GgLoginPlatform(context, wallet);
  }
}
