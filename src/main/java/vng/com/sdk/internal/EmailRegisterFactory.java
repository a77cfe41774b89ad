/*
 * Creates EmailRegisterViewModel instances for Dagger. get() fetches a CreateUserFromSocialUseCase
 * and a GameInfo from the stored providers and forwards them to provideEmailRegister, which calls
 * the view model's constructor.
 */
package vng.com.sdk.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import vng.com.sdk.internal.core.data.models.GameInfo;
import vng.com.sdk.internal.core.ui.fragments.register.emailRegister.EmailRegisterViewModel;

public final class EmailRegisterFactory implements Factory<EmailRegisterViewModel> {
  private final Provider<CreateUserFromSocialUseCase> useCaseProvider;

  private final Provider<GameInfo> gameInfoProvider;

  public EmailRegisterFactory(Provider<CreateUserFromSocialUseCase> useCaseProvider, Provider<GameInfo> gameInfoProvider) {
    this.useCaseProvider = useCaseProvider;
    this.gameInfoProvider = gameInfoProvider;
  }

  @Override
  public EmailRegisterViewModel get() {
    // Nothing is cached, so each call yields a separate view model. The use case and GameInfo are
    // shared only if their providers return the same objects.
    return provideEmailRegister(useCaseProvider.get(), gameInfoProvider.get());
  }

  public static EmailRegisterFactory create(Provider<CreateUserFromSocialUseCase> useCaseProvider,
      Provider<GameInfo> gameInfoProvider) {
    return new EmailRegisterFactory(useCaseProvider, gameInfoProvider);
  }

  public static EmailRegisterViewModel provideEmailRegister(CreateUserFromSocialUseCase useCase,
      GameInfo gameInfo) {
    return new EmailRegisterViewModel( useCase,  gameInfo);
  }
}
