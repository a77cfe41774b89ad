/*
 * Records a completed login on the stored social account and reports it in the background.
 * loginAndSendLog stamps the session time, calls copy2 with any account already stored for the
 * same login type, and writes the user back into userConfig. It then returns a success result at
 * once while two flows run on scopes built from the Main dispatcher: tracking submission and
 * sendLogLogin. sendLogLogin reads the user back from userConfig, so the store update has to come
 * before it is launched.
 */
package vng.com.sdk.internal.core.domain.usecases

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.launchIn
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.ErrorArgs
import vng.com.sdk.internal.ErrorCategory
import vng.com.sdk.internal.ErrorCode2
import vng.com.sdk.internal.LoginLogUseCase
import vng.com.sdk.internal.LoginRequest
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.MultiRepositoryUseCase
import vng.com.sdk.internal.SubmitTrackingUseCase
import vng.com.sdk.internal.TrackingEventInput
import vng.com.sdk.internal.TrackingEventRequest
import vng.com.sdk.internal.TrackingParams
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.ActivityProvider
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.activityKey
import vng.com.sdk.internal.core.helper.extensions.awaitResult
import vng.com.sdk.internal.core.helper.extensions.awaitValue
import vng.com.sdk.internal.core.helper.extensions.createStore
import vng.com.sdk.internal.core.helper.extensions.isValid
import vng.com.sdk.internal.core.helper.extensions.logError
import vng.com.sdk.internal.core.helper.extensions.update

/**
 * userConfig is the state shared by both paths: loginAndSendLog writes into it and sendLogLogin
 * reads the user from it.
 */
class SendLoginLogUseCase(
    private val gameInfo: GameInfo,
    private val userConfig: Result2<SocialAccountStore>,
    private val submitTrackingUseCase: SubmitTrackingUseCase,
    private val sendLogUseCase: MultiRepositoryUseCase,
    private val activityProvider: ActivityProvider,
    private val gameConfig: Result2<GameConfig>
) : LoginLogUseCase() {

    override val dispatcher: MainCoroutineDispatcher
        get() = Dispatchers.Main

    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    /**
     * Passing the same lifecycle to both inner use cases binds them to the lifecycle this use case
     * is bound to.
     */
    override fun bindLifecycle(lifecycle: Lifecycle) {
        super.bindLifecycle(lifecycle)
        submitTrackingUseCase.bindLifecycle(lifecycle)
        sendLogUseCase.bindLifecycle(lifecycle)
    }

    override suspend fun loginAndSendLog(useCaseParam: LoginRequest): ResourceResult<Boolean> {
        useCaseParam.userInfo.apply {
            lastUpdateSession = System.currentTimeMillis()
            store = createStore()
            // The stored account is updated in place and then written back as is.
            val config = userConfig.awaitValue()
            // When no account is stored for loginType, the incoming user is stored without calling
            // copy2.
            config.getUserInfo(loginType)?.also { copy2(it) }
            config.storeUser(loginType, this)
            userConfig.update { config }

            // This is launched in a new scope and not awaited, so its outcome never changes the
            // returned result.
            this@SendLoginLogUseCase.fetchLoginFlow(this)
                .launchIn(CoroutineScope(dispatcher))

            // registerExtInfoList being null gives false, being empty gives false, and holding one
            // entry gives true.
            val isSwitchAccount = (registerExtInfoList?.isEmpty() ?: true).not()

            // The result is built before the log is launched and is returned whatever the log
            // sends or fails with.
            val result = ResourceResult.Success(1, "", isSwitchAccount)

            // Inside sendLogLogin, isActiveAction = true becomes the request's isSuccess and
            // resolution = false becomes its isActiveAction.
            sendLogLogin(
                isActiveAction = true,
                resolution = false
            ).launchIn(CoroutineScope(dispatcher))

            return result
        }
    }

    private suspend fun fetchLoginFlow(info: UserInfo): Flow<ResourceResult<String>> =
        flow {
            // The predicate passed as shouldRetry marks any result other than Success as one to
            // retry; it receives the last value of each submit flow.
            val result = awaitResult(shouldRetry = { it !is ResourceResult.Success }) {
                submitTrackingUseCase.submit(TrackingParams(info, gameInfo)).last()
            }
            emit(result)
        }.flowOn(Dispatchers.IO)

    override suspend fun sendLogLogin(
        isActiveAction: Boolean,
        errorCode: String?,
        errorMessage: String?,
        resolution: Boolean?
    ): Flow<ResourceResult<String>> = flow {
        // Because this reads userConfig and not a parameter, it sends whichever user
        // loginAndSendLog stored last.
        val user = userConfig.awaitValue().userInfo
        when {
            // A missing user or an invalid userId emits one Error and makes no network call.
            user == null || user.userId.isValid.not() -> {
                val message = "Failed to send log: No userID"
                Logger2.log(message = message)
                emit(ResourceResult.Error(message))
            }

            else -> {
                Logger2.log(message = "sendLogLogin $user")
                // The request's resolution is the current activity's activityKey, which is null
                // when the provider has no activity.
                val result = awaitResult(shouldRetry = { it !is ResourceResult.Success }) {
                    sendLogUseCase.execute(
                        TrackingEventInput(
                            TrackingEventRequest(
                                userInfo = user,
                                gameInfo = gameInfo,
                                errorCode = errorCode,
                                errorMessage = errorMessage,
                                resolution = activityProvider.activity?.activityKey,
                                isActiveAction = resolution,
                                isSuccess = isActiveAction,
                                gameConfig = gameConfig.awaitValue()
                            )
                        )
                    ).last()
                }
                emit(result)
            }
        }
    }.catch { error ->
        Logger2.log(message = "Failed to send log2: ${error.message}")
        // Any exception thrown upstream, including one from awaitValue, is logged and replaced by
        // a single Error built from the network error code.
        error.logError()
        emit(ResourceResult.Error(ErrorCode2.NETWORK_ERROR_CODE.format(ErrorArgs(ErrorCategory.NETWORK.code))))
    }.flowOn(Dispatchers.IO)

    /**
     * Returns the request unchanged; the login work is done in loginAndSendLog.
     */
    override suspend fun execute(useCaseParam: LoginRequest): LoginRequest = useCaseParam

    override fun defaultValue(): Nothing? = null
}
