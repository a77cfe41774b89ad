/*
 * Turns a social login result into a platform login: prepareRequest builds a LoginRequest from the
 * param and the runtime config, and fetchResult hands it to the injected user service, which
 * creates the user the first time.
 */
package vng.com.sdk.internal

import javax.inject.Inject
import vn.com.quadeno.gg.ggsigninsdk.GGAuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.GuestAuthConfiguration
import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameConfig
import vng.com.sdk.internal.core.di.components.UseCaseSubcomponent
import vng.com.sdk.internal.core.domain.resources.ResourceResult
import vng.com.sdk.internal.core.domain.usecases.BaseUseCase
import vng.com.sdk.internal.core.enums.LoginType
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
            // loginType is set before the if below reads it; moving the if above this line would
            // pick the configuration from the request's previous login type.
            loginType = useCaseParam.socialUserInfo.loginType
            // The platform signs a guest in as this device's guest, any other social account on
            // its own sign-in page.
            authConfiguration = if (loginType == LoginType.GUEST) GuestAuthConfiguration() else GGAuthConfiguration()
        }

    /**
     * The user service's answer is returned as it is, whether success or error.
     */
    override suspend fun fetchResult(request: LoginRequest): ResourceResult<UserInfo> = userService.fetchUser(request)
}
