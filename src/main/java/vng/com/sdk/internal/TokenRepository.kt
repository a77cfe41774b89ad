package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * Renews a stored user's session with the platform (a guest signs in again).
 */
class TokenRepository @Inject constructor() : LifecycleRepository {

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    suspend fun refresh(gameInfo: GameInfo, userInfo: UserInfo): ResourceResult<UserInfo> =
        userService.fetchUserFromSocial(PlatformLoginRequest(gameInfo, gameConfig.awaitValue(), userInfo))
}
