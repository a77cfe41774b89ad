/*
 * Defines user fetching for a LoginRequest; the result handlers that createResultList builds are
 * the executors this repository binds to a lifecycle and stops.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Fetches the user for a login request; the result handlers it lists are bound and stopped with it.
 */
abstract class BaseFetchUseCase : BaseExecutor() {

    abstract fun createResultList(): ArrayList<ResultHandler<*, *>>

    abstract suspend fun fetchUserInfo(request: LoginRequest): ResourceResult<UserInfo>

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = createResultList()
}
