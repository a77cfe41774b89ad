/*
 * Input for invalidating a secure account, mapped to InvalidateSecureAccountRequest; the flag
 * marks calls made during secure-account init.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo

data class InvalidateSecureAccountUseCaseParam(val userInfo: UserInfo, val gameInfo: GameInfo, val secureSessionID: String, val isCallFromInitSecureAccount: Boolean): Mapper<InvalidateSecureAccountRequest>
