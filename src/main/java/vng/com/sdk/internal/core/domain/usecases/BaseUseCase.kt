package vng.com.sdk.internal.core.domain.usecases

import androidx.lifecycle.Lifecycle
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.json.JSONException
import vng.com.sdk.core.data.models.TrackingType
import vng.com.sdk.internal.ApiRequest
import vng.com.sdk.internal.AnalyticsEvents
import vng.com.sdk.internal.AnalyticsEvents.TrackingAction
import vng.com.sdk.internal.AnalyticsEvents.TrackingStatus
import vng.com.sdk.internal.ErrorArgs
import vng.com.sdk.internal.ErrorCategory
import vng.com.sdk.internal.ErrorCode
import vng.com.sdk.internal.LifecycleRepository
import vng.com.sdk.internal.LoginSession
import vng.com.sdk.internal.Mapper
import vng.com.sdk.internal.ResultExtractor
import vng.com.sdk.internal.SdkException
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.ModelInfoImpl
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.extensions.FlowExtensions

/**
 * BaseUseCase serves as a fundamental class for implementing use cases within an application.
 * It is designed to work with a repository and exposes the use cases through a variety of methods.
 * This class runs operations as flow data and manages the lifecycle
 * of its dependencies.
 *
 * @param repositories An array of [LifecycleRepository] to be bound to the lifecycle.
 * @param I The type of input parameter for the use case.
 * @param O The type of output result for the use case.
 */
abstract class BaseUseCase<O, P, R : ApiRequest<P>, I : Mapper<R>>(
    vararg repositories: LifecycleRepository
) {

    open var repositories: Array<out LifecycleRepository> = repositories

    @Inject
    lateinit var logFlowRUID: LoginSession
    var trackingSource: AnalyticsEvents.Origin? = null
    /**
     * Set again on every START, so a reused instance reports the start of its latest execute call;
     * without START it keeps construction time.
     */
    private var startTimestamp: String

    private val ruid: String

    init {
        startTimestamp = FlowExtensions.currentTimestamp()
        // Injects dependencies from the use case component.
        inject(PassManager.getInstance().getAppComponent().useCaseSubcomponentBuilder().build())
        // One id per instance: every execute call on the same object shares this ruid in its START
        // and END events.
        ruid = UUID.randomUUID().toString()
    }

    open fun getIoDispatcher(): CoroutineDispatcher {
        return Dispatchers.IO
    }

    open fun getTrackingTypes(): Array<TrackingType> {
        return arrayOf<TrackingType>(TrackingType.APPSFLYER(), TrackingType.PASS())
    }

    open fun getTrackingData(): AnalyticsEvents.AuthEventType? {
        return null
    }

    private fun isTrackingEnabled(): Boolean {
        // Tracking needs both at least one target and an event type; the defaults return null
        // data, so subclasses must override getTrackingData to enable it.
        return getTrackingTypes().isNotEmpty() && getTrackingData() != null
    }

    /**
     * Binds the provided lifecycle to all repositories.
     *
     * @param lifecycle The lifecycle to be bound.
     */
    open fun bindLifecycle(lifecycle: Lifecycle) {
        this.repositories.forEach {
            it.bindLifecycle(lifecycle)

        }
    }

    /**
     * Stops all repositories and performs cleanup.
     */
    open fun stop() {
        this.repositories.forEach {
            it.stop()
        }
    }

    /** Represents a flow of data. */
    open fun execute(input: I): Flow<ResourceResult<O>> = flow {

        // Collectors always see Idle first, before prepareRequest can throw, so Idle is emitted
        // even for requests that fail validation.
        emit(ResourceResult.Idle)

        val apiRequest = prepareRequest(input)

        // The START event goes out only after prepareRequest succeeds; a request that fails to
        // build sends an END event with no START before it.
        if (isTrackingEnabled()) trackEvent(createTrackingParams(TrackingAction.START))

        val result = fetchResult(apiRequest)

        emitResult(result)

    }.catch {
        // Any failure in prepareRequest or fetchResult lands here, including JSONException
        // declared by fetchResult; only SdkException goes through handleException, every other
        // throwable becomes a network error result.
        FlowExtensions.logError(it)

        if (it is SdkException) {
            emitResult(handleException(it))
        } else {
            val result = ResourceResult.Error(
                ErrorCode.NETWORK_ERROR_CODE.format(
                    ErrorArgs(
                        ErrorCategory.ErrorSource.NETWORK
                    )
                )
            )
            emitResult(result)
        }
    }.flowOn(getIoDispatcher())

    open suspend fun handleException(exception: SdkException): ResourceResult<O> {
        return ResourceResult.ErrorValidation(exception.message)
    }

    /**
     * Sends a tracking event when tracking is enabled.
     */
    fun trackEvent(params: HashMap<String, Any>) {
        // Checked again here because subclasses or callers may call trackEvent directly, and
        // getTrackingData may change between calls.
        if (isTrackingEnabled()) {
            PassManager.getInstance().getAnalyticsTracker().trackEnumEvent(
                getTrackingData(),
                params,
                *getTrackingTypes()
            )
        }
    }

    /**
     * Tracking event for result ( success, error, cancel validation, client ).
     */
    suspend fun FlowCollector<ResourceResult<O>>.emitResult(result: ResourceResult<O>) {
        // With tracking off the map starts empty and the branches below still write to it, but
        // trackEvent drops it, so only the emit matters.
        val trackingMap = if (isTrackingEnabled()) {
            createTrackingParams(
                action = TrackingAction.END,
                result = result
            )
        } else {
            hashMapOf()
        }

        // These type checks are separate ifs rather than a when, so a result matching more than
        // one type has its keys overwritten by the last match.
        if (result is ResourceResult.Success) {
            val data = ResultExtractor.getData(result)
            trackingMap["status"] = TrackingStatus.SUCCESS.value

            (data as? ModelInfoImpl)?.source?.let {
                trackingMap["remote"] = it.value
            }

            trackingMap["action"] = TrackingAction.END.value
        }

        if (result is ResourceResult.Error) {
            val errorMessage = result.error

            trackingMap["status"] = TrackingStatus.FAILED.value
            trackingMap["action"] = TrackingAction.END.value
            trackingMap["error_message"] = errorMessage
        }

        if (result is ResourceResult.ErrorClient) {
            val errorMessage = result.error

            trackingMap["status"] = TrackingStatus.FAILED.value
            trackingMap["action"] = TrackingAction.END.value
            trackingMap["error_message"] = errorMessage
        }

        if (result is ResourceResult.ErrorValidation) {
            val errorMessage = result.error

            trackingMap["status"] = TrackingStatus.FAILED.value
            trackingMap["action"] = TrackingAction.END.value
            trackingMap["error_message"] = errorMessage
        }

        if (result is ResourceResult.Cancel) {
            // A Cancel with no message still sends an empty error_message, keeping the key present
            // for every non-success result.
            val errorMessage = result.message ?: ""

            trackingMap["status"] = TrackingStatus.CANCELED.value
            trackingMap["action"] = TrackingAction.CANCEL.value
            trackingMap["error_message"] = errorMessage
        }

        // The END event is sent before emit, so tracking is recorded even if the collector throws
        // or cancels on the final value.
        trackEvent(trackingMap)

        emit(result)
    }

    /**
     * Create a param tracking when START and END.
     */
    fun createTrackingParams(
        action: TrackingAction,
        result: ResourceResult<O>? = null
    ): HashMap<String, Any> {

        // Keys from the session come first; timestamp, action and ruid then overwrite any
        // same-named keys, and the subclass hook can overwrite all of them.
        val trackingParams = logFlowRUID.collectTrackingParams() as HashMap<String, Any>

        val currentTimestamp = FlowExtensions.currentTimestamp()

        when (action) {
            TrackingAction.START -> {
                startTimestamp = currentTimestamp
            }

            else -> {
                // Only non-START events carry start_timestamp, for example END reports both the
                // START time and its own timestamp.
                trackingParams["start_timestamp"] = startTimestamp
            }
        }

        trackingParams["timestamp"] = currentTimestamp
        trackingParams["action"] = action.value
        trackingParams["ruid"] = ruid

        trackingParams(result)?.let {
            trackingParams.putAll(it)
        }

        return trackingParams
    }

    // Hook for child classes
    open fun trackingParams(result: ResourceResult<O>? = null): HashMap<String, Any>? {
        return null
    }

    /**
     * Abstract method for fetching the result for the prepared request.
     */
    @Throws(JSONException::class)
    abstract suspend fun fetchResult(request: R): ResourceResult<O>

    /**
     * Abstract method for building the request from the use case input.
     */
    @Throws(SdkException::class)
    abstract suspend fun prepareRequest(useCaseParam: I): R

    /**
     * Abstract method for dependency injection of the use case.
     */
    abstract fun inject(component: UseCaseSubcomponent)

}
