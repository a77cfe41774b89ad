package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * The accounts stored on this device for each social login type.
 */
class SocialRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var userConfig: Result2<SocialAccountStore>

    suspend fun getAccount(loginType: LoginType): UserInfo? = userConfig.awaitValue().getUserInfo(loginType)
}
