package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Base of the login log requests (Log.writeLog, Log.writeLoginFailed) sent through
 * [StringServiceCall]; not the response's error, which is
 * vng.com.sdk.internal.core.domain.remote.responses.ApiError.
 */
abstract class ApiError(gameInfo: GameInfo) : BaseRequestParams<HashMap<String, Any?>>(gameInfo)
