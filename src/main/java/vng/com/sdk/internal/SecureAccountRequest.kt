package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.data.models.SecureInput

/**
 * The credentials typed to secure the user's account, sent as [LoginRequestParams].
 */
data class SecureAccountRequest(
    val gameInfo: GameInfo,
    val userInfo: UserInfo,
    val secureInput: SecureInput
) : Mapper<BaseGameParam>
