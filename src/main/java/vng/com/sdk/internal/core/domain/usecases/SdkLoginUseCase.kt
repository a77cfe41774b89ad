/*
 * Runs the SDK platform login step: buildRequest records the login type and packs the game info,
 * the awaited game config and the user info into a request, and login fetches the user from the
 * repository. On success the fetched user is merged with the request's user, kept, and pushed into
 * the injected social account store. getAnalyticsParams then reports the reached step, login-type
 * parameters and the user's non-empty fields.
 */
package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.AnalyticsEvents.AuthEventType
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.BaseLoginUseCase
import vng.com.sdk.internal.BaseUserInfoFetcher
import vng.com.sdk.internal.PlatformLoginRequest
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.UpdateUserFromSocialUseCaseParam
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue
import vng.com.sdk.internal.core.helper.extensions.hasText
import vng.com.sdk.internal.core.helper.extensions.updateValue

class SdkLoginUseCase(private val repository: BaseUserInfoFetcher) : BaseLoginUseCase(repository) {
    /**
     * Set only by inject(component), so inject must run before buildRequest or login touch these
     * lateinit fields.
     */
    @Inject lateinit var gameConfig: Result2<GameConfig>
    @Inject lateinit var userConfig: Result2<SocialAccountStore>
    private var userInfo: UserInfo? = null
    /**
     * Reported as the "step" analytics value; it stays START_PLATFORM if fetchUserInfo throws
     * before the step advances.
     */
    private var currentStep: EventStep = EventStep.START_PLATFORM
    private var loginType: LoginType? = null

    override val flowType: AuthEventType
        get() = AuthEventType.SDK_LOGIN_FLOW

    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    override suspend fun buildRequest(useCaseParam: UpdateUserFromSocialUseCaseParam): PlatformLoginRequest {
        // Reset on every request so a reused instance does not report the previous attempt's
        // END_PLATFORM.
        currentStep = EventStep.START_PLATFORM
        loginType = useCaseParam.userInfoRef.loginType
        return PlatformLoginRequest(useCaseParam.gameInfoRef, gameConfig.awaitValue(), useCaseParam.userInfoRef)
    }

    override suspend fun login(request: PlatformLoginRequest): ResourceResult<UserInfo> {
        val result = repository.fetchUserInfo(request)
        // Advanced whether the fetch succeeded or failed, so failures are also reported at
        // END_PLATFORM.
        currentStep = EventStep.END_PLATFORM

        if (result is ResourceResult.Success) {
            val userInfo = result.data.apply {
                // An UNKNOWN login type falls back to the request's login type.
                if (loginType == LoginType.UNKNOWN) {
                    loginType = request.loginType
                }

                copy2(request.userInfo)
            }
            this.userInfo = userInfo
            // Only successful logins update the store; failures leave it unchanged.
            userConfig.updateValue { updateUser(this@SdkLoginUseCase.userInfo) }
        }

        return result
    }

    /**
     * Later putAll calls overwrite earlier keys, so a user_id from the builder is replaced by the
     * user's own value.
     */
    override fun getAnalyticsParams(result: ResourceResult<UserInfo>): HashMap<String, Any> {
        val params = mutableMapOf<String, Any?>()
        userInfo?.apply {
            params["user_id"] = userId
            params["user_login_channel"] = loginTypeForTracking()
            params["social_user_id"] = socialID
            PassManager.getInstance().compositeTracking.logParams(params.withoutEmptyValues(), TrackingType.ALL)
        }

        val analyticsParams = hashMapOf<String, Any>("step" to currentStep.value)

        // Parameters for the login type at the current step
        analyticsParams.putAll(eventParamBuilder().buildParams(loginType, currentStep))

        // User parameters are added last, without null or empty values
        analyticsParams.putAll(params.withoutEmptyValues())
        return analyticsParams
    }

    // Drops null values and strings rejected by hasText
    private fun Map<String, Any?>.withoutEmptyValues(): HashMap<String, Any> {
        val filtered = HashMap<String, Any>()
        for ((key, value) in this) {
            if (value == null) continue
            // A blank social ID is dropped here, so "social_user_id" is simply absent from both
            // tracking and analytics.
            if (value is String && !value.hasText()) continue
            filtered[key] = value
        }
        return filtered
    }
}
