package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * A stored user to log in again, with the game it logs in to.
 */
data class UpdateUserFromSocialUseCaseParam(
    val userInfoRef: UserInfo,
    val gameInfoRef: GameInfo
) : Mapper<PlatformLoginRequest>
