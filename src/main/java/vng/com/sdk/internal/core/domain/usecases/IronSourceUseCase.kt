/*
 * Wraps the IronSource mediation SDK in the SDK's use-case model: dispatchRequest routes each
 * request type to a handler, and executeUseCase throws unless the awaited account store holds user
 * info. Initialization happens once per instance: initState starts at NON, and initializeSdk
 * suspends until the init-complete callback or the rewarded-video unavailable callback sets
 * SUCCEED or FAILED. Later init calls return that stored outcome. Rewarded videos are shown only
 * in the SUCCEED state, and failures are reported through the shared
 * PassLevelPlayRewardedVideoListener installed when init resolves. Before-init, after-init and
 * per-adapter metadata from IronSourceInfo all pass through applyMetaEntry.
 */
package vng.com.sdk.internal.core.domain.usecases

import android.content.Context
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.InitializationListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import vng.com.sdk.R
import vng.com.sdk.core.data.models.IronAdapter
import vng.com.sdk.core.interfaces.PassLevelPlayRewardedVideoListener
import vng.com.sdk.internal.IronAdapterList
import vng.com.sdk.internal.InitAdQualityRequest
import vng.com.sdk.internal.InitRequest
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.SdkException
import vng.com.sdk.internal.SetDynamicUserIdRequest
import vng.com.sdk.internal.ShowRewardedVideoRequest
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.UseCase
import vng.com.sdk.internal.UseCaseParam
import vng.com.sdk.internal.UseCaseRequest
import vng.com.sdk.internal.UseCaseResult
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.IronSourceInfo
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.await
import vng.com.sdk.internal.core.helper.extensions.getString
import vng.com.sdk.internal.core.helper.extensions.toBooleanValue

/**
 * Because of the singleton scope, every request dispatched through this instance shares its
 * initState and rewardedVideoListener.
 */
@Singleton
class IronSourceUseCase @Inject constructor(
    private val context: Context,
    private val gameInfo: GameInfo,
    private val ironSourceInfo: IronSourceInfo?,
    private val userConfig: Result2<SocialAccountStore>
) :
    UseCase() {

    private val logTag = "IronSource-UseCase"
    /**
     * Stays null until one of the init callbacks assigns it, so any onFailed call made before then
     * reaches no listener.
     */
    private var rewardedVideoListener: PassLevelPlayRewardedVideoListener? = null
    /**
     * Moves from NON to SUCCEED or FAILED, and no code here sets it back, so a failed init is not
     * retried by later InitRequests.
     */
    private var initState = InitState.NON

    enum class InitState {
        NON, SUCCEED, FAILED
    }

    /**
     * Frame 1 of a fresh stack trace is the caller, so each line is prefixed with the calling
     * method's name, e.g. "initAdQuality, ". With no params the part after the comma is empty.
     */
    private fun logMessage(vararg params: Any?) {
        Logger2.instance.log(
            logTag, "${Throwable().stackTrace[1].methodName}, ${params.joinToString()}"
        )
    }

    private fun applyLoggerLevels() {
        logMessage()
        // The IronSource console and publisher loggers are set to level 0 only when the SDK logger
        // is in debug mode; otherwise IronSource keeps its own levels.
        if (Logger2.instance.isDebug) {
            IronSourceLoggerManager.getLogger()
                .setLoggerDebugLevel("console", 0)
            IronSourceLoggerManager.getLogger().setLoggerDebugLevel(
                "publisher", 0
            )
        }
    }

    override fun injectInto(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    /**
     * A request type not listed here yields Cancel rather than an error.
     */
    override suspend fun dispatchRequest(request: UseCaseRequest): ResourceResult<UseCaseResult> {
        return when (request) {
            is InitRequest -> initializeSdk(request)
            is ShowRewardedVideoRequest -> showRewardedVideo(request)
            is SetDynamicUserIdRequest -> setDynamicUserId(request)
            is InitAdQualityRequest -> initAdQuality()
            is IronAdapterList -> applyAdapterConfig(request.ironAdapters)
            else -> ResourceResult.Cancel()
        }
    }

    /**
     * Suspends on the account store and throws an SdkException with the localized "need login"
     * message when userInfo is null; otherwise it returns the request unchanged.
     */
    override suspend fun executeUseCase(useCaseParam: UseCaseParam<UseCaseRequest>): UseCaseRequest {
        userConfig.await().userInfo
            ?: throw SdkException(R.string.needLoginToUseFeatureMessage.getString())
        return useCaseParam.request
    }

    private fun setDynamicUserId(request: SetDynamicUserIdRequest): ResourceResult<UseCaseResult> {
        logMessage()
        IronSource.setDynamicUserId(request.dynamicUserId)
        // Every success result in this class uses code 1 and an empty message, with only the
        // payload differing.
        return ResourceResult.Success(1, "", UseCaseResult.DynamicUserIdSet)
    }

    private fun initAdQuality(): ResourceResult<UseCaseResult> {
        logMessage()
        val adQuality = IronSourceAdQuality.getInstance()
        // Uses the same appKey source as IronSource.init in initializeSdk.
        adQuality.initialize(
            context, gameInfo.ironSource?.appKey
        )
        return ResourceResult.Success(1, "", UseCaseResult.AdQualityInitialized)
    }

    private suspend fun initializeSdk(request: InitRequest): ResourceResult<UseCaseResult> {
        logMessage()

        // The user id is pushed to IronSource on every InitRequest, even when init has already
        // resolved.
        val userInfo = userConfig.await().userInfo
        IronSource.setUserId(userInfo?.userId)
        return when (initState) {
            InitState.SUCCEED -> ResourceResult.Success(1, "", UseCaseResult.InitSucceeded)
            InitState.FAILED -> ResourceResult.Success(1, "", UseCaseResult.InitFailed("Init Failed"))
            else -> {
                // beforeInit metadata must be applied before IronSource.init is called; afterInit
                // metadata is applied in the completion callback.
                applyLoggerLevels()
                ironSourceInfo?.beforeInit?.forEach { metaData ->
                    applyMetaEntry(metaData)
                }
                // Two callbacks race to resume this continuation. Whichever changes initState
                // first wins, and the other sees the new state and returns early, so the
                // continuation is resumed only once.
                suspendCoroutine { cont ->
                    IronSource.setLevelPlayRewardedVideoListener(object :
                        LevelPlayRewardedVideoListener {
                        override fun onAdAvailable(adInfo: AdInfo?) {
                        }

                        // An unavailable ad before init completes is treated as an init failure.
                        // Once init has succeeded, later unavailability is ignored.
                        override fun onAdUnavailable() {
                            if (initState == InitState.SUCCEED) {
                                return
                            }
                            initState = InitState.FAILED
                            // Replaces this temporary listener with the pass-through listener, so
                            // later ad events reach it instead of the init-time handlers.
                            rewardedVideoListener = PassLevelPlayRewardedVideoListener()
                            IronSource.setLevelPlayRewardedVideoListener(rewardedVideoListener)
                            cont.resume(ResourceResult.Success(1, "", UseCaseResult.InitFailed("Init Failed")))
                        }

                        override fun onAdOpened(adInfo: AdInfo?) {
                        }

                        override fun onAdShowFailed(
                            error: IronSourceError?, adInfo: AdInfo?
                        ) {
                        }

                        override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
                        }

                        override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
                        }

                        override fun onAdClosed(adInfo: AdInfo?) {
                        }
                    })

                    IronSource.init(
                        request.activity,
                        gameInfo.ironSource?.appKey,
                        object : InitializationListener {
                            override fun onInitializationComplete() {
                                // A failure has already resumed the continuation, so completing
                                // here would resume it a second time, which a Kotlin continuation
                                // rejects with an exception.
                                if (initState == InitState.FAILED) {
                                    return
                                }
                                // Applied again after init, along with the afterInit metadata and
                                // consent.
                                applyLoggerLevels()

                                // A "consent" entry is converted to a boolean for setConsent.
                                // Because it is also an afterInit entry, the forEach below passes
                                // it again as string metadata.
                                val consent = ironSourceInfo?.afterInit?.get("consent") as? String
                                if (consent != null) {
                                    IronSource.setConsent(consent.toBooleanValue())
                                }

                                ironSourceInfo?.afterInit?.forEach { metaData ->
                                    applyMetaEntry(metaData)
                                }

                                // The state is set before resuming, so a request dispatched right
                                // after the resume already sees SUCCEED.
                                initState = InitState.SUCCEED
                                rewardedVideoListener = PassLevelPlayRewardedVideoListener()
                                IronSource.setLevelPlayRewardedVideoListener(rewardedVideoListener)
                                cont.resume(ResourceResult.Success(1, "", UseCaseResult.InitSucceeded))
                            }
                        }
                    )
                }
            }
        }
    }

    private fun showRewardedVideo(request: ShowRewardedVideoRequest): ResourceResult<UseCaseResult> {
        logMessage("placementName: ${request.placement.placementName}, trackNetworkState: ${request.placement.trackNetworkState}")
        return when (initState) {
            InitState.SUCCEED -> {
                // Network-state tracking is reapplied from each show request's placement.
                IronSource.shouldTrackNetworkState(context, request.placement.trackNetworkState)
                val placement = IronSource.getRewardedVideoPlacementInfo(
                    request.placement.placementName
                )
                // Fails if IronSource returns no placement, returns one under another name, or the
                // placement is capped. Example: for an unknown name "Home", placement is null,
                // null != "Home" is true, so onFailed fires and Error("") is returned.
                if (placement?.placementName != request.placement.placementName || IronSource.isRewardedVideoPlacementCapped(
                        request.placement.placementName
                    )
                ) {
                    rewardedVideoListener?.onFailed()
                    ResourceResult.Error("")
                } else {
                    IronSource.showRewardedVideo(request.placement.placementName)
                    ResourceResult.Success(1, "", UseCaseResult.RewardedVideoShown)
                }
            }
            InitState.FAILED -> {
                // After a failed init the pass-through listener exists, so the caller is notified
                // as well as getting the error.
                rewardedVideoListener?.onFailed()
                ResourceResult.Error("")
            }
            else -> {
                // In the NON state the listener has not been assigned yet, so this call does
                // nothing and only the returned message reports the problem.
                rewardedVideoListener?.onFailed()
                ResourceResult.Error("The IronSource has not been initialized, make sure to call PASS.initIronSource first.")
            }
        }
    }

    private fun applyAdapterConfig(ironAdapters: List<IronAdapter>): ResourceResult<UseCaseResult> {
        logMessage("ironAdapters: ${ironAdapters.joinToString { it.tag }}")
        // For each adapter, its config entries are applied first, then defineMetaData, then
        // defineMetaDataList. An adapter with no config entry is skipped entirely, including its
        // own defined metadata.
        ironAdapters.forEach { ironAdapter ->
            // Adapter-defined metadata is only applied when the adapter has a configuration entry
            ironSourceInfo?.adapter?.get(ironAdapter.tag)?.let { config ->
                config.forEach { metaData ->
                    applyMetaEntry(metaData)
                }
                ironAdapter.defineMetaData()?.forEach { metaData ->
                    applyMetaEntry(metaData)
                }
                ironAdapter.defineMetaDataList()?.forEach { metaData ->
                    applyMetaEntry(metaData)
                }
            }
        }
        return ResourceResult.Success(1, "", UseCaseResult.AdapterConfigApplied)
    }

    /**
     * Only String and List values reach IronSource. Numbers, booleans and null are logged but not
     * applied, and List elements are cast to String without a check.
     */
    private fun applyMetaEntry(entry: Map.Entry<String, Any?>) {
        logMessage("key: ${entry.key}, value: ${entry.value}")
        if (entry.value is String) {
            IronSource.setMetaData(entry.key, entry.value as String)
        } else if (entry.value is List<*>) {
            IronSource.setMetaData(entry.key, entry.value as List<String>)
        }
    }
}
