/*
 * Declares an executor that recovers a guest account from an email login request.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.data.models.RecoveryGuest
import vng.com.sdk.internal.core.domain.resources.ResourceResult

abstract class RecoveryGuestExecutor : BaseExecutor() {
    abstract suspend fun execute(request: EmailLoginRequest) : ResourceResult<RecoveryGuest>
}
