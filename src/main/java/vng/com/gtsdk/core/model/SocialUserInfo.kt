package vng.com.gtsdk.core.model

/**
 * Empty subclass kept so old imports still compile; filled from the current model through JSON.
 */
@Deprecated("SocialUserInfo will be remove", ReplaceWith("SocialUserInfo", "vng.com.sdk.core.data.models"))
class SocialUserInfo : vng.com.sdk.core.data.models.SocialUserInfo()
