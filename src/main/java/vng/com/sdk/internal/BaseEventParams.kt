package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * Base of the config server's show requests (popup, event button); every value is set.
 */
abstract class BaseEventParams(gameInfo: GameInfo) : BaseRequestParams<HashMap<String, Any>>(gameInfo)
