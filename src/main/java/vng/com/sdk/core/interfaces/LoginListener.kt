/*
 * Callback pair for a login; onSuccess hands over the UserInfo the SDK keeps.
 */
package vng.com.sdk.core.interfaces

import vng.com.sdk.core.data.models.UserInfo

/** Result of a login: the signed-in account, or the error (null when none was given). */
interface LoginListener {
    fun onSuccess(userInfo: UserInfo)

    fun onFail(error: Error?)
}
