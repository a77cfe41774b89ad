/*
 * Exposes the injected popup service through getExecutors, and forwards each PopupShowRequest to
 * it, returning its ResourceResult unchanged.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.PopupLogin
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Fetches the notice shown after login through the Popup.show executor.
 */
class PopupLoginRepositoryImpl @Inject constructor(
    private val popupLoginService: PopupLoginService
) : PopupLoginRepository() {

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = arrayListOf(popupLoginService)

    override suspend fun fetchPopupLogin(request: PopupShowRequest): ResourceResult<PopupLogin> =
        popupLoginService.execute(request)
}
