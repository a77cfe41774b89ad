/*
 * Defines how a stored user is fetched again with a PlatformLoginRequest; its result handlers are
 * the executors that BaseExecutor binds and stops.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Fetches a stored user again from the platform (the repository of the SDK login); the result
 * handlers it lists are bound and stopped with it.
 */
abstract class BaseUserInfoFetcher : BaseExecutor() {

    abstract fun createResultList(): ArrayList<ResultHandler<*, *>>

    /**
     * BaseLoginUseCase passes this fetcher to BaseUseCase, and its login runs through this method.
     */
    abstract suspend fun fetchUserInfo(request: PlatformLoginRequest): ResourceResult<UserInfo>

    override fun getExecutors(): ArrayList<AbstractExecutor<*, *>> = createResultList()
}
