/*
 * Abstract remote executor typed with LogApi, PopupLogin, PopupLoginResponse and PopupShowRequest.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.PopupLogin
import vng.com.sdk.internal.core.domain.remote.responses.PopupLoginResponse

abstract class PopupLoginService : RemoteExecutor<LogApi, PopupLogin, PopupLoginResponse, PopupShowRequest>()
