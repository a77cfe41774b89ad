/*
 * Completes a ProfileUseCase after construction by setting three members: the login session, a
 * Result2<GameConfig> helper and a Result2<SocialAccountStore> helper. The session goes through
 * the shared UseCaseInjector, while the two helpers are assigned straight to fields on
 * ProfileUseCase. Each value is resolved from its provider at injection time.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.domain.usecases.ProfileUseCase;
import vng.com.sdk.internal.core.helper.Result2;

public final class ProfileUseCaseMembersInjector implements MembersInjector<ProfileUseCase> {
  private final Provider<LoginSession> walletProvider;

  private final Provider<Result2<GameConfig>> helperProvider;

  private final Provider<Result2<SocialAccountStore>> socialAccountHelperProvider;

  public ProfileUseCaseMembersInjector(Provider<LoginSession> walletProvider,
      Provider<Result2<GameConfig>> helperProvider,
      Provider<Result2<SocialAccountStore>> socialAccountHelperProvider) {
    this.walletProvider = walletProvider;
    this.helperProvider = helperProvider;
    this.socialAccountHelperProvider = socialAccountHelperProvider;
  }

  public static MembersInjector<ProfileUseCase> create(
      Provider<LoginSession> walletProvider,
      Provider<Result2<GameConfig>> helperProvider,
      Provider<Result2<SocialAccountStore>> socialAccountHelperProvider) {
    return new ProfileUseCaseMembersInjector(walletProvider, helperProvider, socialAccountHelperProvider);
  }

  @Override
  public void injectMembers(ProfileUseCase instance) {
    // Runs session, game config helper, then social account helper; each step writes a different
    // member, so none overwrites another.
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
    injectHelper(instance, helperProvider.get());
    injectSocialAccountHelper(instance, socialAccountHelperProvider.get());
  }

  /**
   * ProfileUseCase is in another package, so this direct assignment compiles only while its helper
   * field is public; other generated code can call it to set just this one member.
   */
  public static void injectHelper(ProfileUseCase instance,
      Result2<GameConfig> helper) {
    instance.helper = helper;
  }

  /**
   * Stores the social account helper as given, with no null check.
   */
  public static void injectSocialAccountHelper(ProfileUseCase instance,
      Result2<SocialAccountStore> socialAccountHelper) {
    instance.socialAccountHelper = socialAccountHelper;
  }
}
