/*
 * Fills two dependencies of an existing GameInfoHolder. A Settings value goes through
 * SettingsInjector.inject, and a GameInfo is written straight into the gameInfo field by
 * injectGameInfo.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;

public final class GameInfoMembersInjector implements MembersInjector<GameInfoHolder> {
  private final Provider<Settings> settingsProvider;

  private final Provider<GameInfo> gameInfoProvider;

  public GameInfoMembersInjector(Provider<Settings> settingsProvider,
      Provider<GameInfo> gameInfoProvider) {
    this.settingsProvider = settingsProvider;
    this.gameInfoProvider = gameInfoProvider;
  }

  public static MembersInjector<GameInfoHolder> create(Provider<Settings> settingsProvider,
      Provider<GameInfo> gameInfoProvider) {
    return new GameInfoMembersInjector(settingsProvider, gameInfoProvider);
  }

  @Override
  public void injectMembers(GameInfoHolder instance) {
    // Settings is injected before GameInfo, and each provider is read once per injectMembers call.
    // If the first step throws, the GameInfo provider is not consulted.
    SettingsInjector.inject(instance, settingsProvider.get());
    injectGameInfo(instance, gameInfoProvider.get());
  }

  public static void injectGameInfo(GameInfoHolder instance, GameInfo gameInfo) {
    instance.gameInfo = gameInfo;
  }
}
