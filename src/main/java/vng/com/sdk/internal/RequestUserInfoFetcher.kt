/*
 * Loads user info from social-login data by passing a PlatformLoginRequest to the injected
 * UserService's fetchUserFromSocial. Call inject with the subcomponent first, since the lateinit
 * field is unset until then; the result handler list starts empty.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.di.components.RepositorySubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult

class RequestUserInfoFetcher : BaseUserInfoFetcher() {
    override fun createResultList(): ArrayList<ResultHandler<*, *>> = ArrayList()

    @Inject
    lateinit var iPlatform: UserService

    override fun inject(component: RepositorySubcomponent) {
        component.inject(this)
    }

    override suspend fun fetchUserInfo(request: PlatformLoginRequest): ResourceResult<UserInfo> =
        iPlatform.fetchUserFromSocial(request)
}
