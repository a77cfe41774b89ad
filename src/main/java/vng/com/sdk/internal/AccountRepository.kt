/*
 * Declares the contract for loading a secure account result from an email-based request, wrapped
 * in a ResourceResult.
 */
package vng.com.sdk.internal

import vng.com.sdk.internal.core.domain.resources.ResourceResult

abstract class AccountRepository : BaseExecutor() {

    abstract suspend fun fetchAccount(
        request: BaseEmailParams
    ): ResourceResult<SecureAccountResult>

}
