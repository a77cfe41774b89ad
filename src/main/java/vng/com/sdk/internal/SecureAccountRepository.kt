/*
 * Sends the secure-account fetch to its one executor, which is also the only entry in the executor
 * list.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Secures an account with a user name and password through the account server.
 */
class SecureAccountRepository @Inject constructor() : AccountRepository() {

    /**
     * Set by member injection after construction; getExecutors or fetchAccount before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var secureAccountExecutor: SecureAccountExecutor

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = arrayListOf(secureAccountExecutor)

    override suspend fun fetchAccount(request: BaseEmailParams): ResourceResult<SecureAccountResult> =
        secureAccountExecutor.execute(request)
}
