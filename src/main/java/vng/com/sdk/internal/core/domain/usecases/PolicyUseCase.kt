package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.core.data.models.Policy13
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * The consent policy the config server asks the game to show; null when it sends none or the
 * settings could not be fetched.
 */
class PolicyUseCase @Inject constructor() {

    @Inject
    lateinit var getConfigUseCase: GetConfigUseCase

    suspend fun getPolicy(): Policy13? = (getConfigUseCase.fetch() as? ResourceResult.Success)?.data?.policy13
}
