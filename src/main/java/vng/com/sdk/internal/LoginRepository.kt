package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult

/**
 * Logins through the sign-in platform: a new login, or a stored user logged in again.
 */
class LoginRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var userService: UserService

    suspend fun login(request: LoginRequest): ResourceResult<UserInfo> = userService.fetchUser(request)

    suspend fun relogin(request: PlatformLoginRequest): ResourceResult<UserInfo> =
        userService.fetchUserFromSocial(request)
}
