package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * The user a secure-account session is opened for ([SecureInfoRequest]).
 */
data class SecureInfoError(
    val gameInfo: GameInfo,
    val userInfo: UserInfo
) : Mapper<SecureInfoRequest>
