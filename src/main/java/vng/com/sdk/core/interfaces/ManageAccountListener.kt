/*
 * Three-outcome callback: the binding and switching outcomes both carry the account as UserInfo,
 * while closing carries nothing.
 */
package vng.com.sdk.core.interfaces

import vng.com.sdk.core.data.models.UserInfo

/** Outcome of the account screen: closed, an account bound, or switched to another account. */
interface ManageAccountListener {
    fun onClose()

    fun onBoundAccountSuccess(userInfo: UserInfo)

    fun onSwitchAccountSuccess(userInfo: UserInfo)
}
