/*
 * Runs one remote call from start to end and turns every outcome into a ResourceResult. A failed
 * HTTP status or an empty body, an answer that reports failure, and any thrown exception all end
 * in mapError. That gives subclasses one place to change how failures are reported.
 */
package vng.com.sdk.internal.core.domain.remote.executors

import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import retrofit2.Response
import vng.com.sdk.internal.AbstractExecutor
import vng.com.sdk.internal.ApiRequest
import vng.com.sdk.internal.ApiResponse
import vng.com.sdk.internal.BaseApi
import vng.com.sdk.internal.ErrorArgs
import vng.com.sdk.internal.ErrorCategory
import vng.com.sdk.internal.ErrorCode2
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.domain.remote.responses.ApiError
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * An executor that calls the Retrofit service [S]: it takes the request [I]'s parameters [P]
 * through [filterNullValues], sends them with [request], parses the body with [parseData] into the
 * answer [R], and gives Success with the answer's data [O], or the answer's error through
 * [mapError].
 */
abstract class BaseRemoteExecutor<S : BaseApi, O, R : ApiResponse<O>, P, I : ApiRequest<*>> : AbstractExecutor<O, I>() {

    /**
     * The SDK's Retrofit services by their interface (ServiceModule).
     */
    @Inject
    lateinit var services: Map<Class<*>, @JvmSuppressWildcards BaseApi>

    abstract fun getServiceClass(): Class<S>

    abstract suspend fun request(service: S, header: HashMap<String, Any?>, params: P): Response<out String?>

    abstract fun parseData(response: String): R

    /**
     * The request's parameters as they are sent.
     */
    abstract fun filterNullValues(request: I): P

    /**
     * The result for an answer that failed: Error with the error's text.
     */
    open fun mapError(error: ApiError): ResourceResult<O> = ResourceResult.Error(error.value)

    override suspend fun execute(request: I): ResourceResult<O> {
        return try {
            @Suppress("UNCHECKED_CAST")
            val service = services[getServiceClass()] as S
            // The header map is always empty here, so the output of filterNullValues is the only
            // request data sent.
            val response = request(service, hashMapOf(), filterNullValues(request))
            val body = response.body()
            // A non-2xx status or a null body becomes a ServerError, for example "HTTP 503 Service
            // Unavailable" with code 503. It never reaches parseData.
            if (!response.isSuccessful || body == null) {
                mapError(ApiError.ServerError("HTTP ${response.code()} ${response.message()}", response.code()))
            } else {
                val answer = parseData(body)
                // A 2xx answer can still report failure in its own content, so the parsed answer's
                // isSuccess decides the result. Its code and message travel with the data into
                // Success.
                if (answer.isSuccess()) {
                    @Suppress("UNCHECKED_CAST")
                    ResourceResult.Success(answer.code, answer.message, answer.getData() as O)
                } else {
                    mapError(answer.getError())
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch, so a cancelled coroutine stops
            // instead of being reported as a network error.
            throw e
        } catch (e: Exception) {
            // Any other exception, such as a parse failure or an error thrown inside request, is
            // logged and mapped to the generic network error.
            Logger2.logError(message = "${javaClass.simpleName} failed: ${e.message}", error = e)
            mapError(ApiError.ClientError(ErrorCode2.NETWORK_ERROR_CODE.toError(ErrorArgs(ErrorCategory.ErrorSource.NETWORK.value))))
        }
    }
}
