package vng.com.sdk.internal

import vng.com.sdk.core.data.models.SocialUserInfo
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * What a social provider (or the guest channel) gave, to log in to this game with.
 */
data class CreateUserFromSocialUseCaseParam(
    val gameInfo: GameInfo,
    val socialUserInfo: SocialUserInfo
) : Mapper<LoginRequest>
