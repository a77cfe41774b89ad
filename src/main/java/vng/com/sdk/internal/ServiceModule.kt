/*
 * Builds each Retrofit service interface once per component and exposes it twice: under its own
 * type for direct injection, and as a BaseApi value in a map keyed by its interface class. The
 * log, latency and both translate services share the log server's Retrofit. Billing and SdkRequest
 * each use their own server's Retrofit.
 */
package vng.com.sdk.internal

import dagger.Module
import dagger.Provides
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit

/**
 * The Retrofit services, each on its server's Retrofit (NetworkModule), and the map of them by
 * interface that the executors look their service up in.
 */
@Module
class ServiceModule {

    /**
     * Singleton scope keeps one proxy per component, so the map entries below hold the same
     * instances that are injected directly.
     */
    @Provides
    @Singleton
    fun provideLogApi(@Named(NetworkModule.LOG_SERVER) retrofit: Retrofit): LogApi =
        retrofit.create(LogApi::class.java)

    @Provides
    @Singleton
    fun provideLatencyService(@Named(NetworkModule.LOG_SERVER) retrofit: Retrofit): LatencyService =
        retrofit.create(LatencyService::class.java)

    @Provides
    @Singleton
    fun provideTranslateService(@Named(NetworkModule.LOG_SERVER) retrofit: Retrofit): TranslateService =
        retrofit.create(TranslateService::class.java)

    @Provides
    @Singleton
    fun provideTranslateRequest(@Named(NetworkModule.LOG_SERVER) retrofit: Retrofit): TranslateRequest =
        retrofit.create(TranslateRequest::class.java)

    @Provides
    @Singleton
    fun provideBillingApi(@Named(NetworkModule.BILLING_SERVER) retrofit: Retrofit): BillingApi =
        retrofit.create(BillingApi::class.java)

    @Provides
    @Singleton
    fun provideSdkRequest(@Named(NetworkModule.ACCOUNT_SERVER) retrofit: Retrofit): SdkRequest =
        retrofit.create(SdkRequest::class.java)

    @Provides
    @IntoMap
    @ClassKey(LogApi::class)
    fun bindLogApi(service: LogApi): BaseApi = service

    @Provides
    @IntoMap
    @ClassKey(LatencyService::class)
    fun bindLatencyService(service: LatencyService): BaseApi = service

    @Provides
    @IntoMap
    @ClassKey(TranslateService::class)
    fun bindTranslateService(service: TranslateService): BaseApi = service

    @Provides
    @IntoMap
    @ClassKey(TranslateRequest::class)
    fun bindTranslateRequest(service: TranslateRequest): BaseApi = service

    @Provides
    @IntoMap
    @ClassKey(BillingApi::class)
    fun bindBillingApi(service: BillingApi): BaseApi = service

    /**
     * The key must be the class an executor's getServiceClass returns; SecureAccountExecutor
     * returns SdkRequest::class.java, which finds this entry.
     */
    @Provides
    @IntoMap
    @ClassKey(SdkRequest::class)
    fun bindSdkRequest(service: SdkRequest): BaseApi = service
}
