package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.LoginRepository
import vng.com.sdk.internal.LoginRequest
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.repositories.UserRepository
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.enums.LoginType
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * Logs in as a guest of this device; the guest becomes the current user.
 */
class GuestLoginUseCase @Inject constructor() {

    @Inject
    lateinit var gameInfo: GameInfo

    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    @Inject
    lateinit var loginRepository: LoginRepository

    @Inject
    lateinit var userRepository: UserRepository

    suspend fun login(): ResourceResult<UserInfo> {
        val request = LoginRequest(gameInfo = gameInfo, gameConfig = gameConfig.awaitValue()).apply {
            loginType = LoginType.GUEST
            socialUserInfo = SocialUserInfo(loginType = LoginType.GUEST)
        }
        val result = loginRepository.login(request)
        if (result is ResourceResult.Success) {
            userRepository.storeUser(result.data)
        }
        return result
    }
}
