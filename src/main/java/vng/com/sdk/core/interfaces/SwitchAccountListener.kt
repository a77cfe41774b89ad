/*
 * Callback pair: success hands over the new account as UserInfo, failure a nullable error.
 */
package vng.com.sdk.core.interfaces

import vng.com.sdk.core.data.models.UserInfo

/** Outcome of switching accounts: the account now signed in, or the error. */
interface SwitchAccountListener {
    fun onSuccess(userInfo: UserInfo)

    fun onFail(error: Error?)
}
