/*
 * Completes a GameConfigUseCase with two members: the login session, set through UseCaseInjector,
 * and a Result2<GameConfig> helper, assigned directly to the use case's field. Both values come
 * from providers resolved during injectMembers.
 */
package vng.com.sdk.internal;

import dagger.MembersInjector;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameConfig;
import vng.com.sdk.internal.core.domain.usecases.GameConfigUseCase;
import vng.com.sdk.internal.core.helper.Result2;

public final class UseCaseMembersInjector implements MembersInjector<GameConfigUseCase> {
  private final Provider<LoginSession> walletProvider;

  private final Provider<Result2<GameConfig>> helperProvider;

  public UseCaseMembersInjector(Provider<LoginSession> walletProvider,
      Provider<Result2<GameConfig>> helperProvider) {
    this.walletProvider = walletProvider;
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<GameConfigUseCase> create(
      Provider<LoginSession> walletProvider,
      Provider<Result2<GameConfig>> helperProvider) {
    return new UseCaseMembersInjector(walletProvider, helperProvider);
  }

  @Override
  public void injectMembers(GameConfigUseCase instance) {
    // The session is set before the helper; each step writes its own member.
    UseCaseInjector.injectLoginSession(instance, walletProvider.get());
    injectHelper(instance, helperProvider.get());
  }

  public static void injectHelper(GameConfigUseCase instance,
      Result2<GameConfig> helper) {
    // GameConfigUseCase is in another package, so this direct write requires its helper field to
    // be public; no null check is made.
    instance.helper = helper;
  }
}
