/*
 * Restores the saved user into the shared account holder. Injection happens in init, so the holder
 * is already in place when migrate is called.
 */
package vng.com.sdk.internal.core.migration.base

import javax.inject.Inject
import vng.com.sdk.internal.SocialAccountStore
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.helper.Result2
import vng.com.sdk.internal.core.helper.extensions.updateValue

/**
 * Brings the accounts saved on this device back into the account holder, so the user stored by an
 * earlier run is the current user again. Its fields come from the migration subcomponent.
 */
class MigrateUser {

    @Inject
    lateinit var userConfig: Result2<SocialAccountStore>

    init {
        PassManager.getInstance().getAppComponent().migrationSubcomponentBuilder().build().inject(this)
    }

    fun migrate(): Boolean {
        userConfig.updateValue { loadUserInfo() }
        // Returns true when the holder is set after the load.
        return userConfig.isSet()
    }
}
