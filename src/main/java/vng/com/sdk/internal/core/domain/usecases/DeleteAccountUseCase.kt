package vng.com.sdk.internal.core.domain.usecases

import javax.inject.Inject
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.UserService
import vng.com.sdk.internal.core.helper.Result2

/**
 * Removes the accounts stored on this device: signs the platform out and replaces the account
 * store with an empty one, which is saved over the old accounts.
 */
class DeleteAccountUseCase @Inject constructor() {

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var userConfig: Result2<SocialAccountStore>

    fun deleteAccounts() {
        userService.clear()
        userConfig.set(SocialAccountStore().updateUser(null))
    }
}
