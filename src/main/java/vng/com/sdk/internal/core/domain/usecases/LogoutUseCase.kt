package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.UserService
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.updateValue

/**
 * Signs the current user out of the platform and clears it from the account store (the stored
 * accounts stay for a later login).
 */
class LogoutUseCase @Inject constructor() {

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var userConfig: Result2<SocialAccountStore>

    fun logout() {
        userService.clear()
        userConfig.updateValue { updateUser(null) }
    }
}
