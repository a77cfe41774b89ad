/*
 * Platform login use cases follow one template: BaseUseCase's hooks forward to the subclass's
 * members, with prepareRequest going to buildRequest, fetchResult to login, getTrackingData to
 * flowType, and trackingParams to getAnalyticsParams once a result exists. EventParamBuilder turns
 * the login session into one step's event params.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.AnalyticsEvents.AuthEventType
import vng.com.sdk.internal.AnalyticsEvents.EventStep
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase
import vng.com.sdk.internal.core.enums.LoginType

/**
 * A login through the platform: buildRequest makes the platform request, login runs it with the
 * fetcher, and each run is tracked under flowType with the subclass's analytics params.
 */
abstract class BaseLoginUseCase(fetcher: BaseUserInfoFetcher) :
    BaseUseCase<UserInfo, HashMap<String, Any?>, PlatformLoginRequest, UpdateUserFromSocialUseCaseParam>(fetcher) {

    abstract val flowType: AuthEventType

    abstract suspend fun buildRequest(useCaseParam: UpdateUserFromSocialUseCaseParam): PlatformLoginRequest

    abstract suspend fun login(request: PlatformLoginRequest): ResourceResult<UserInfo>

    /**
     * Only called with a non-null result, so it builds the params of the END event.
     */
    abstract fun getAnalyticsParams(result: ResourceResult<UserInfo>): HashMap<String, Any>

    override fun getTrackingData(): AuthEventType? = flowType

    override suspend fun prepareRequest(useCaseParam: UpdateUserFromSocialUseCaseParam): PlatformLoginRequest =
        buildRequest(useCaseParam)

    override suspend fun fetchResult(request: PlatformLoginRequest): ResourceResult<UserInfo> = login(request)

    /**
     * The START event carries no result, so only the END event gets the analytics params.
     */
    override fun trackingParams(result: ResourceResult<UserInfo>?): HashMap<String, Any>? =
        result?.let { getAnalyticsParams(it) }

    /**
     * Each call makes a new builder over logFlowRUID, and the session is read only when
     * buildParams runs, so the params reflect the session at that moment.
     */
    fun eventParamBuilder(): EventParamBuilder = EventParamBuilder(logFlowRUID)

    /**
     * The login session's params (ruid, flow, login method, channel) for one step, without the
     * ones that have no value.
     */
    class EventParamBuilder(private val session: LoginSession) {
        fun buildParams(loginType: LoginType?, step: EventStep): HashMap<String, Any> {
            val params = HashMap<String, Any>()
            // Null values are dropped because the map holds non-null Any; a session with no
            // channel, for example, gives no channel key instead of a null entry.
            session.collectTrackingParams(loginType, step).forEach { (key, value) ->
                if (value != null) params[key] = value
            }
            // A new map is built on every call, so callers may change it freely.
            return params
        }
    }
}
