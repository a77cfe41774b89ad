/*
 * Builds an AccountConfigUseCase by taking a Result2<GameConfig> and a Result2<SocialAccountStore>
 * from two providers and passing both to its constructor. The factory returned by create resolves
 * both providers on each get call. newAccountConfigUseCase lets other generated code construct the
 * use case directly when it already holds the two values.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.helper.Result2;

public final class AccountConfigUseCaseFactory implements Factory<AccountConfigUseCase> {
  private final Provider<Result2<GameConfig>> helperProvider;

  private final Provider<Result2<SocialAccountStore>> socialAccountHelperProvider;

  public AccountConfigUseCaseFactory(Provider<Result2<GameConfig>> helperProvider,
      Provider<Result2<SocialAccountStore>> socialAccountHelperProvider) {
    this.helperProvider = helperProvider;
    this.socialAccountHelperProvider = socialAccountHelperProvider;
  }

  @Override
  public AccountConfigUseCase get() {
    // Both providers are read on every call and a new use case is constructed each time, so
    // nothing is cached in this factory.
    return newAccountConfigUseCase(helperProvider.get(), socialAccountHelperProvider.get());
  }

  public static AccountConfigUseCaseFactory create(Provider<Result2<GameConfig>> helperProvider,
      Provider<Result2<SocialAccountStore>> socialAccountHelperProvider) {
    return new AccountConfigUseCaseFactory(helperProvider, socialAccountHelperProvider);
  }

  public static AccountConfigUseCase newAccountConfigUseCase(Result2<GameConfig> helper, Result2<SocialAccountStore> socialAccountHelper) {
    return new AccountConfigUseCase(helper, socialAccountHelper);
  }
}
