/*
 * Provides the use cases that need no constructor injection and binds several use-case interfaces
 * to their implementations. No provider is scoped, so every injection gets a new instance,
 * including the two use cases passed into provideLoginLogUseCase.
 */
package vng.com.sdk.internal

import dagger.Module
import dagger.Provides
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.domain.usecases.SdkLoginUseCase
import vng.com.sdk.internal.core.domain.usecases.VerifyUseCase
import vng.com.sdk.internal.core.domain.usecases.SendLoginLogUseCase
import vng.com.sdk.internal.core.helper.ActivityProvider
import vng.com.sdk.internal.core.helper.Result2

/**
 * The use cases built on BaseUseCase and LoginLogUseCase: each injects itself from the use-case
 * subcomponent when made, so they are made here rather than by constructor injection. A new
 * instance per request, since a use case keeps the state of its last run.
 */
@Module
class UseCaseModule {

    /**
     * The only use case here with a constructor argument; the fetcher comes from the graph.
     */
    @Provides
    fun provideSdkLoginUseCase(fetcher: BaseUserInfoFetcher): SdkLoginUseCase = SdkLoginUseCase(fetcher)

    @Provides
    fun provideSubmitTrackingUseCase(): SubmitTrackingUseCase = SubmitTrackingUseCase()

    @Provides
    fun provideMultiRepositoryUseCase(): MultiRepositoryUseCase = MultiRepositoryUseCase()

    /**
     * Builds SendLoginLogUseCase from graph values. It gets a fresh SubmitTrackingUseCase and
     * MultiRepositoryUseCase from the providers above, and the user store and game config arrive
     * wrapped in Result2.
     */
    @Provides
    fun provideLoginLogUseCase(
        gameInfo: GameInfo,
        userConfig: Result2<SocialAccountStore>,
        submitTrackingUseCase: SubmitTrackingUseCase,
        sendLogUseCase: MultiRepositoryUseCase,
        activityProvider: ActivityProvider,
        gameConfig: Result2<GameConfig>
    ): LoginLogUseCase = SendLoginLogUseCase(
        gameInfo, userConfig, submitTrackingUseCase, sendLogUseCase, activityProvider, gameConfig
    )

    @Provides
    fun provideCreateUserFromSocialUseCase(): CreateUserFromSocialUseCase = CreateUserFromSocialUseCase()

    /**
     * Maps an interface to an implementation: ForgotPasswordUseCase resolves to
     * EmailForgotPasswordUseCase. RepositoryUseCase resolves to VerifyUseCase and
     * PaymentReceiptUseCase to NotificationUseCase below in the same way.
     */
    @Provides
    fun provideForgotPasswordUseCase(): ForgotPasswordUseCase = EmailForgotPasswordUseCase()

    @Provides
    fun provideGuestForgotPasswordUseCase(): GuestForgotPasswordUseCase = GuestForgotPasswordUseCase()

    @Provides
    fun provideRepositoryUseCase(): RepositoryUseCase = VerifyUseCase()

    @Provides
    fun providePaymentReceiptUseCase(): PaymentReceiptUseCase = NotificationUseCase()

    @Provides
    fun provideConsentUseCase(): ConsentUseCase = ConsentUseCase()
}
