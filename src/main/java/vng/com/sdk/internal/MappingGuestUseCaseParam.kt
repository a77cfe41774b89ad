/*
 * Input for mapping a guest account to an email login, mapped to MappingGuestRequest.
 */
package vng.com.sdk.internal

import vng.com.sdk.core.data.models.UserInfo
import vng.com.sdk.internal.core.data.models.GameInfo

/**
 * userInfo may be null, and confirmPass is kept separate from pass with no comparison done here.
 */
internal data class MappingGuestUseCaseParam(val email: String,
                                             val pass: String,
                                             val confirmPass: String,
                                             val gameInfo: GameInfo,
                                             val userInfo: UserInfo?
                                             ): Mapper<MappingGuestRequest>
