/*
 * Mutable account-management result pairing optional user info with an action code, -1 when unset.
 */
package com.quadeno.passsdk_unity_wrapper.model

class VGSDKManageAccountModel {
    var userInfo: PassUserInfo? = null
    var action: Int = -1
}
