/*
 * Builds MainActivity objects for Dagger in two steps. First the constructor receives a
 * MultiRepositoryUseCase and a GameInfo. Then the helper field is filled with a lazy wrapper
 * around the GameConfig holder provider, reusing MainActivityMembersInjector.injectHelper so both
 * paths set the field the same way.
 */
package vng.com.sdk.internal;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.helper.ResultHolder;
import vng.com.sdk.internal.core.ui.activities.main.MainActivity;

public final class MainActivityFactory implements Factory<MainActivity> {
  private final Provider<MultiRepositoryUseCase> moduleProvider;

  private final Provider<GameInfo> gameInfoProvider;

  private final Provider<ResultHolder<GameConfig>> helperProvider;

  public MainActivityFactory(Provider<MultiRepositoryUseCase> moduleProvider,
      Provider<GameInfo> gameInfoProvider, Provider<ResultHolder<GameConfig>> helperProvider) {
    this.moduleProvider = moduleProvider;
    this.gameInfoProvider = gameInfoProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public MainActivity get() {
    MainActivity instance = provideMainActivity(moduleProvider.get(), gameInfoProvider.get());
    // DoubleCheck.lazy defers calling helperProvider until the activity first reads the Lazy, then
    // keeps returning that first value.
    MainActivityMembersInjector.injectHelper(instance, DoubleCheck.lazy(helperProvider));
    return instance;
  }

  public static MainActivityFactory create(Provider<MultiRepositoryUseCase> moduleProvider,
      Provider<GameInfo> gameInfoProvider, Provider<ResultHolder<GameConfig>> helperProvider) {
    return new MainActivityFactory(moduleProvider, gameInfoProvider, helperProvider);
  }

  /**
   * Passes constructor arguments only. The helper field is left unset here and is filled
   * afterwards by get().
   */
  public static MainActivity provideMainActivity(MultiRepositoryUseCase useCase,
      GameInfo gameInfo) {
    return new MainActivity(useCase, gameInfo);
  }
}
