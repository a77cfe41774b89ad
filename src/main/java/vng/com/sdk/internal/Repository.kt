/*
 * Exposes the injected invalidate executor through getExecutors and forwards each request to it,
 * returning its ResourceResult<String> as it is. The executor is field-injected, so it must be set
 * before either method is called.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Closes secure-account sessions through the invalidate executor.
 */
class Repository @Inject constructor() : BaseExecutor() {

    @Inject
    lateinit var invalidateSecureAccountExecutor: InvalidateSecureAccountExecutor

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = arrayListOf(invalidateSecureAccountExecutor)

    suspend fun fetch(request: InvalidateSecureAccountRequest): ResourceResult<String> =
        invalidateSecureAccountExecutor.execute(request)
}
