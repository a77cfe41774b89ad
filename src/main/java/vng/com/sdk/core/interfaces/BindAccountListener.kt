/*
 * Callback pair for account binding; the error may be null, so onFail can arrive without details.
 */
package vng.com.sdk.core.interfaces

import vng.com.sdk.core.data.models.UserInfo

/** Outcome of binding the current account to a login channel: the bound account, or the error. */
interface BindAccountListener {
    fun onSuccess(userInfo: UserInfo)

    fun onFail(error: Error?)
}
