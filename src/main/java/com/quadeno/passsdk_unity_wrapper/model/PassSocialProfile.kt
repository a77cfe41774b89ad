/*
 * Flattens an optional SocialUserInfo into private strings, replacing a null profile or any null
 * field with an empty string. No accessors are declared, so the fields are reachable only by
 * reflection, such as Gson's.
 */
package com.quadeno.passsdk_unity_wrapper.model

import vng.com.sdk.core.data.models.SocialUserInfo

class PassSocialProfile(socialUserInfo: SocialUserInfo?) {

    private val userId: String = socialUserInfo?.userID ?: ""
    private val name: String = socialUserInfo?.name ?: ""
    private val email: String = socialUserInfo?.email ?: ""
    private val birthday: String = socialUserInfo?.birthday ?: ""
    private val gender: String = socialUserInfo?.gender ?: ""
    private val avatarUrl: String = socialUserInfo?.avatarImageURL ?: ""
}
