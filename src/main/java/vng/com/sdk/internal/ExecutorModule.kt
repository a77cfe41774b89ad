/*
 * Dagger bindings from each abstract executor, use case or repository type to one implementation.
 * Most methods take the implementation as a parameter, so Dagger builds it through its own
 * injectable constructor and the method returns it unchanged.
 */
package vng.com.sdk.internal

import dagger.Module
import dagger.Provides
import vng.com.sdk.internal.core.data.remote.executors.AcceptPolicyTrackingExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.ConfigTimeExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.CreateOrderExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.ForgotPasswordExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.InvalidateSecureAccountExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.LatencyTrackingExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.MappingGuestExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.PassLogExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.PopupLoginServiceImpl
import vng.com.sdk.internal.core.data.remote.executors.SendLogExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.SubmitTrackingExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.TranslateExecutorImpl

/**
 * The executor behind each executor type the repositories and use cases ask for. Executors with
 * an @Inject constructor and no abstract type of their own (BootstrapExecutorImpl,
 * CountryExecutorImpl, VerifyReceiptInfoExecutor, RewardRegistrationExecutor) are injected as they
 * are.
 */
@Module
class ExecutorModule {

    /**
     * The type arguments are part of the binding key, so injection points must ask for
     * StringServiceCall<LogApi, String> exactly.
     */
    @Provides
    fun provideStringServiceCall(executor: SendLogExecutorImpl): StringServiceCall<LogApi, String> = executor

    /**
     * None of these providers is scoped, so each injection point gets a new executor unless the
     * implementation class carries a scope of its own.
     */
    @Provides
    fun provideSubmitTrackingRequestExecutor(executor: SubmitTrackingExecutorImpl): SubmitTrackingRequestExecutor<LogApi, String> = executor

    /**
     * ConsentUseCase's acceptPolicyExecutor is filled from this binding, so accept-policy reports
     * go through AcceptPolicyTrackingExecutorImpl.
     */
    @Provides
    fun provideRequestExecutor(executor: AcceptPolicyTrackingExecutorImpl): RequestExecutor<LogApi, String> = executor

    /**
     * ConfigDataSourceImpl's latencyExecutor is filled from this binding.
     */
    @Provides
    fun provideLatencyRequestExecutor(executor: LatencyTrackingExecutorImpl): LatencyRequestExecutor<LatencyService, String> = executor

    @Provides
    fun providePassLogRequestExecutor(executor: PassLogExecutorImpl): PassLogRequestExecutor<LogApi, String> = executor

    /**
     * ConfigTimeUseCase is served by an executor, and ConfigDataSourceImpl injects it under this
     * type.
     */
    @Provides
    fun provideConfigTimeUseCase(executor: ConfigTimeExecutorImpl): ConfigTimeUseCase = executor

    @Provides
    fun providePopupLoginService(executor: PopupLoginServiceImpl): PopupLoginService = executor

    /**
     * The classes taken here without an Impl suffix must also be injectable, through an injectable
     * constructor or another binding, or the graph fails to build.
     */
    @Provides
    fun provideBaseEventButtonService(executor: EventButtonFetcher): BaseEventButtonService = executor

    @Provides
    fun provideBaseTranslateService(executor: FreeTranslateRequest): BaseTranslateService = executor

    @Provides
    fun provideTranslateBaseUseCase(executor: TranslateExecutorImpl): TranslateBaseUseCase = executor

    @Provides
    fun provideBaseService(executor: InitSecureCall): BaseService = executor

    /**
     * EmailForgotPasswordUseCase's forgotPasswordExecutor is filled from this binding.
     */
    @Provides
    fun provideForgotPasswordExecutor(executor: ForgotPasswordExecutorImpl): ForgotPasswordExecutor = executor

    @Provides
    fun provideInvalidateSecureAccountExecutor(executor: InvalidateSecureAccountExecutorImpl): InvalidateSecureAccountExecutor = executor

    @Provides
    fun provideMappingGuestExecutor(executor: MappingGuestExecutorImpl): MappingGuestExecutor = executor

    @Provides
    fun provideRecoveryExecutor(executor: RecoveryGuestRequest): RecoveryExecutor = executor

    @Provides
    fun provideCreateOrderUseCase(executor: CreateOrderExecutorImpl): CreateOrderUseCase = executor

    /**
     * The pre-registration reward sender, for callers outside the graph.
     */
    fun provideRewardRegistrationExecutor(): RewardRegistrationExecutor = RewardRegistrationExecutor()

    /**
     * The payment executors; PaymentExecutorSet takes them from the repository subcomponent when
     * it is built.
     */
    @Provides
    fun provideBaseExecutorGroup(): BaseExecutorGroup = PaymentExecutorSet()

    /**
     * Repository bindings sit here next to the executors; each implementation is built through its
     * own injectable constructor.
     */
    @Provides
    fun providePopupLoginRepository(repository: PopupLoginRepositoryImpl): PopupLoginRepository = repository

    /**
     * ConfigDataSourceImpl gets its two executors from the latency and config-time bindings above.
     */
    @Provides
    fun provideConfigDataSource(repository: ConfigDataSourceImpl): ConfigDataSource = repository
}
