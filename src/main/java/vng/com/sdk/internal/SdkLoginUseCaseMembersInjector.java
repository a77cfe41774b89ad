/*
 * Completes an SdkLoginUseCase after construction with three members: the login session, a
 * Result2<GameConfig> helper and a Result2<SocialAccountStore> helper. The session is handed to
 * UseCaseInjector, while the helpers are written straight into SdkLoginUseCase fields by the
 * static methods below. All three come from providers resolved during injectMembers.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.domain.usecases.SdkLoginUseCase;
import vng.com.sdk.internal.core.helper.Result2;

public final class SdkLoginUseCaseMembersInjector implements MembersInjector<SdkLoginUseCase> {
  private final Provider<LoginSession> walletProvider;

  private final Provider<Result2<GameConfig>> helperProvider;

  private final Provider<Result2<SocialAccountStore>> socialAccountHelperProvider;

  public SdkLoginUseCaseMembersInjector(Provider<LoginSession> walletProvider,
      Provider<Result2<GameConfig>> helperProvider,
      Provider<Result2<SocialAccountStore>> socialAccountHelperProvider) {
    this.walletProvider = walletProvider;
    this.helperProvider = helperProvider;
    this.socialAccountHelperProvider = socialAccountHelperProvider;
  }

  public static MembersInjector<SdkLoginUseCase> create(
      Provider<LoginSession> walletProvider,
      Provider<Result2<GameConfig>> helperProvider,
      Provider<Result2<SocialAccountStore>> socialAccountHelperProvider) {
    return new SdkLoginUseCaseMembersInjector(walletProvider, helperProvider, socialAccountHelperProvider);
  }

  @Override
  public void injectMembers(SdkLoginUseCase instance) {
    // Each of the three steps sets a separate member, so their order does not make one overwrite
    // another.
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
    injectHelper(instance, helperProvider.get());
    injectSocialAccountHelper(instance, socialAccountHelperProvider.get());
  }

  /**
   * SdkLoginUseCase is in another package, so this line compiles only while its helper field is
   * public; calling it sets the game config helper alone.
   */
  public static void injectHelper(SdkLoginUseCase instance,
      Result2<GameConfig> helper) {
    instance.helper = helper;
  }

  /**
   * Writes the social account helper as given, with no null check.
   */
  public static void injectSocialAccountHelper(SdkLoginUseCase instance,
      Result2<SocialAccountStore> socialAccountHelper) {
    instance.socialAccountHelper = socialAccountHelper;
  }
}
