package vng.com.sdk.internal

import javax.inject.Inject
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.awaitValue

/**
 * Logs in to the platform with a social user (guest, email, provider accounts); the platform
 * creates the user on its first login.
 */
class CreateUserFromSocialUseCase :
    BaseUseCase<UserInfo, HashMap<String, Any?>, LoginRequest, CreateUserFromSocialUseCaseParam>() {

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var gameConfig: Result2<GameConfig>

    override fun inject(component: UseCaseSubcomponent) {
        component.inject(this)
    }

    override suspend fun prepareRequest(useCaseParam: CreateUserFromSocialUseCaseParam): LoginRequest =
        LoginRequest(gameInfo = useCaseParam.gameInfo, gameConfig = gameConfig.awaitValue()).apply {
            socialUserInfo = useCaseParam.socialUserInfo
            loginType = useCaseParam.socialUserInfo.loginType
        }

    override suspend fun fetchResult(request: LoginRequest): ResourceResult<UserInfo> = userService.fetchUser(request)
}
