package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Base of the signed account requests (email login, forgot password, secure account); values
 * may be null and are dropped before sending.
 */
abstract class BaseEmailParams(gameInfo: GameInfo) : BaseRequestParams<HashMap<String, Any?>>(gameInfo)
