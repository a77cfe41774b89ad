/*
 * Declares the contract for fetching popup login data for a popup request, wrapped in a
 * ResourceResult.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.PopupLogin
import vng.com.sdk.internal.core.domain.resources.ResourceResult

abstract class PopupLoginRepository : BaseExecutor() {

    abstract suspend fun fetchPopupLogin(request: PopupShowRequest):
            ResourceResult<PopupLogin>

}
