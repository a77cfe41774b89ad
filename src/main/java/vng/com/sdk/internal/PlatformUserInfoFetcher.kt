/*
 * Fetch use case that loads user info through an injected UserService. inject must run with the
 * subcomponent before fetchUserInfo, or reading the lateinit field throws. Its result handler list
 * starts empty.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

class PlatformUserInfoFetcher : BaseFetchUseCase() {
    override fun createResultList(): ArrayList<ResultHandler<*, *>> = ArrayList()

    @Inject
    lateinit var iPlatform: UserService

    override fun inject(component: RepositorySubcomponent) {
        component.inject(this)
    }

    override suspend fun fetchUserInfo(request: LoginRequest): ResourceResult<UserInfo> =
        iPlatform.fetchUser(request)
}
