package vng.com.sdk.internal

import android.content.Context
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.remote.executors.SendLogExecutorImpl
import vng.com.sdk.internal.core.data.remote.executors.SubmitTrackingExecutorImpl
import vng.com.sdk.internal.core.helper.ResultHolder

@Module
open class AppModule {

    /**
     * Singleton scope means one SocialManager is shared across the component.
     */
    @Provides
    @Singleton
    open fun provideSocialManager(
    ): SocialManager {
        return SocialManager()
    }

    /**
     * The application context under the qualifier the lifecycle tracker asks for.
     */
    @Provides
    @DataQualifierAlt
    fun provideDataContext(context: Context): Context = context

    /**
     * The signed-in user at the time of asking, or null when nobody is signed in.
     */
    @Provides
    fun provideUserInfo(userConfig: ResultHolder<SocialAccountStore>): UserInfo? = userConfig.getOrNull()?.getUserInfo()

    /**
     * The Log.writeLog sender and the tracking submitter, for callers outside the graph.
     */
    fun getStringServiceCall(): StringServiceCall<LogApi, String> = SendLogExecutorImpl()

    fun getSubmitTrackingRequestExecutor(): SubmitTrackingRequestExecutor<LogApi, String> = SubmitTrackingExecutorImpl()
}
