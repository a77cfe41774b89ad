/*
 * Defines guest mapping; a success may carry a null MappingGuest, so callers must handle a result
 * with no mapping.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.MappingGuest
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * A use case that runs its request on the executors it lists (guest mapping).
 */
abstract class BaseExecutorUseCase : BaseExecutor() {

    abstract suspend fun execute(request: MappingGuestRequest): ResourceResult<MappingGuest?>
}
