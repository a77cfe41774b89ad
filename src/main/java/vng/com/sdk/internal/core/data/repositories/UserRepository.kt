package vng.com.sdk.internal.core.data.repositories

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.LifecycleRepository
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue
import vng.com.sdk.internal.core.helper.extensions.updateValue

/**
 * The current user in the account store: read it, store a new one, sign it out.
 */
class UserRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var userConfig: Result2<SocialAccountStore>

    suspend fun getCurrentUser(): UserInfo? = userConfig.awaitValue().userInfo

    fun storeUser(userInfo: UserInfo) {
        userConfig.updateValue { updateUser(userInfo) }
    }

    fun clearUser() {
        userConfig.updateValue { updateUser(null) }
    }
}
