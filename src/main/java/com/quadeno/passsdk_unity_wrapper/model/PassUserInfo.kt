/*
 * Snapshots an optional UserInfo into private fields with fallback defaults. A null user yields
 * empty strings, 0 for the login channel, -1 for the session update time and false for the
 * protected flag.
 */
package com.quadeno.passsdk_unity_wrapper.model

import vng.com.sdk.core.data.models.UserInfo

class PassUserInfo(userInfo: UserInfo?) {

    private val userId: String = userInfo?.userId ?: ""
    private val openId: String = userInfo?.openId ?: ""
    private val displayName: String = userInfo?.displayName ?: ""
    private val loginChannel: Int = userInfo?.loginType() ?: 0
    private val loginChannelString: String = userInfo?.loginTypeForTracking() ?: ""
    private val sessionId: String = userInfo?.sessionId ?: ""
    private val socialId: String = userInfo?.socialID ?: ""
    private val oauthen: String = userInfo?.oauthen ?: ""
    private val lastUpdateSession: Long = userInfo?.lastUpdateSession ?: -1L
    /**
     * The protected flag comes from the map property, and null gives false.
     */
    private val protectedStatus: Boolean = userInfo?.map ?: false
    private val email: String = userInfo?.email ?: ""
}
