/*
 * Central table of string constants: request and response parameter names, preference and storage
 * keys, log tags, placeholder tokens and a few fixed values. As const vals they are inlined at
 * each use. Several names share one string or differ only by case, so pick a constant by its
 * string, not its name. The request builders in this package write many of these strings as
 * literals, and those literals must stay equal to the constants for the keys to line up.
 */
package vng.com.sdk.internal

internal object SdkKeys {
    /** Parameters key */
    const val CODE_KEY = "code"
    const val ID_KEY = "id"
    const val TOKEN_KEY = "token"
    /**
     * EmailLoginRequest2 sends its time as "timestamp", while PlayStorePaymentRequest uses
     * TS_KEY's "ts". The two keys are not interchangeable.
     */
    const val TIMESTAMP_KEY = "timestamp"
    const val TS_KEY = "ts"
    const val PACKAGE_KEY = "package"
    /**
     * The value is "device_os", the key TrackingEventRequest fills with "android", which is the
     * same text as ANDROID_OS.
     */
    const val DEVICE_KEY = "device_os"
    const val PAY_3_KEY = "pay_3"
    const val LOGIN_TYPE_KEY = "loginType"
    const val SOCIAL_ID_KEY = "socialID"
    /**
     * Every request builder in this package sends the GameConfig language under this key.
     */
    const val LANG_KEY = "lang"
    const val LOGIN_MODE_KEY = "login_mode"
    const val CHECKBOX_KEY = "checkbox"
    /**
     * Distinct from VER_KEY "ver": PlayStorePaymentRequest sends "version", while
     * EmailLoginRequest2 sends "ver".
     */
    const val VERSION_KEY = "version"
    const val SDK_VERSION_KEY = "sdk_version"
    const val NETWORK_KEY = "network"
    const val TIMER_KEY = "timer"
    /**
     * Matches the "clientKey" entry PlayStorePaymentRequest fills from the payment config. Because
     * it is a key in that map, its value is part of the signed string.
     */
    const val CLIENT_KEY_KEY = "clientKey"
    const val EMAIL_KEY = "email"
    const val PASSWORD_KEY = "password"
    const val LOGIN_TYPE_LIST_KEY = "login_type_list"
    const val RETYPE_PASSWORD_KEY = "retypePassword"
    const val IS_BACK_KEY = "is_back"

    const val P_KEY = "p"

    const val PING_TIME_KEY = "ping_time"

    const val PING_HOST_KEY = "ping_host"

    const val PING_RESULT_KEY = "ping_result"

    const val BACKGROUND_CHANNEL_KEY = "BackgroundChannel"

    const val USER_TAG_KEY = "userTag"

    const val FILTER_IP_BEFORE_LOGIN_FAILED_KEY = "FILTER_IP_BEFORE_LOGIN_FAILED"

    const val RESPONSE_IP_KEY = "RESPONSEIP"

    const val DENIED_PERMISSIONS_KEY = "DENIED_PERMISSIONS"
    const val CHECK_GAME_REQUEST_PERMISSION_KEY = "check_game_request_permission"
    const val GAME_REQUEST_ONE_TIME_PERMISSION_KEY = "is_game_request_ask_one_time_permission"
    const val GAME_DENIED_PERMISSIONS_KEY = "GAME_DENIED_PERMISSIONS"
    
    const val DEVICE_ID_KEY = "deviceID"
    const val CATEGORY_KEY = "category"
    const val VER_KEY = "ver"
    const val REPLY_KEY = "reply"
    const val FRAGMENT_CLASS_NAME_KEY = "fragment_class_name"
    const val SERVER_ID_KEY = "serverID"
    /**
     * Differs from ROLE_ID_LOWER_KEY only by case ("roleID" vs "roleid"). Map keys compare
     * case-sensitively, so the two never match each other. PlayStorePaymentRequest uses "roleID".
     */
    const val ROLE_ID_CAMEL_KEY = "roleID"
    const val ROLE_NAME_KEY = "roleName"
    /**
     * The key EmailLoginRequest2 sends the game ID under. That game ID is also one of its three
     * signed inputs.
     */
    const val GAME_ID_KEY = "gameID"
    const val LEVEL_PLAY_REWARDED_LISTENER_KEY = "ironSourceLevelPlayRewardedVideoListener"
    const val PERMISSIONS_KEY = "permissions"
    const val MESSAGE_KEY = "message"
    /**
     * Both PlayStorePaymentRequest and TrackingEventRequest send "userID".
     */
    const val USER_ID_KEY = "userID"
    const val ROLE_ID_LOWER_KEY = "roleid"
    const val COUNTER_KEY = "counter"
    /**
     * These keys and the amount, country, currency, client version, transaction and addInfo keys
     * below make up the Play Store payment map. Its signature joins values in sorted key order, so
     * renaming any of them can change the signed string.
     */
    const val PMC_ID_KEY = "pmcID"
    const val PROVIDER_ID_KEY = "providerID"
    const val PAYMENT_GATEWAY_ID_KEY = "paymentGatewayID"
    const val PAYMENT_PARTNER_ID_KEY = "paymentPartnerID"
    const val PRODUCT_ID_KEY = "productID"
    /**
     * P13_PREFIX followed by "REQUESTS" gives exactly P13_REQUESTS_KEY.
     */
    const val P13_PREFIX = "P13_"

    /**
     * These bracketed tokens are text placeholders, not map keys. SIG_PLACEHOLDER differs from
     * SIG_KEY only by its brackets.
     */
    const val SIG_PLACEHOLDER = "[sig]"
    const val GAME_ID_PLACEHOLDER = "[game_id]"
    const val TIMESTAMP_PLACEHOLDER = "[timestamp]"
    const val LANG_PLACEHOLDER = "[lang]"
    const val TEXT_PLACEHOLDER = "[text]"

    /**
     * PlayStorePaymentRequest sends the price under this key as a plain decimal string converted
     * from micros.
     */
    const val AMOUNT_KEY = "amount"
    /**
     * PlayStorePaymentRequest fills this from the IP info's country code, while
     * TrackingEventRequest ends with that info's country field.
     */
    const val COUNTRY_KEY = "country"
    /**
     * Sent as an empty string when the product has no one-time offer details.
     */
    const val CURRENCY_KEY = "currency"
    const val ITEMS_PRODUCT_LIST_KEY = "items_product_list"
    const val CLIENT_VERSION_KEY = "clientVersion"
    const val APP_TRANS_ID_KEY = "appTransID"
    const val ADD_INFO_KEY = "addInfo"
    const val SOCIAL_ACTION_KEY = "social_action"
    const val APP_ID_CAMEL_KEY = "appID"
    const val SOCIAL_USER_INFO_KEY = "social_user_info"
    /**
     * Each INCORRECT message is the matching preference name followed by a space and "incorrect".
     * Change a name and its message together.
     */
    const val SDK_APP_ID_PREF = "vn.com.quadeno.gg.ggsigninsdk.appId"
    const val APP_ID_INCORRECT_MESSAGE = "vn.com.quadeno.gg.ggsigninsdk.appId incorrect"
    const val SDK_CLIENT_TOKEN_PREF = "vn.com.quadeno.gg.ggsigninsdk.clientToken"
    const val CLIENT_TOKEN_INCORRECT_MESSAGE = "vn.com.quadeno.gg.ggsigninsdk.clientToken incorrect"
    const val USER_PROFILE_TIMESTAMP_KEY = "userProfileTimestamp"
    const val USER_PROFILE_SIG_KEY = "userProfileSig"
    const val REQUEST_KEY_KEY = "request_key"
    /**
     * EmailLoginRequest2 and TrackingEventRequest both send the IP info's login country under this
     * key, and it may be null.
     */
    const val COUNTRY_LOGIN_KEY = "country_login"
    const val SESSION_KEY = "session"
    const val BOOTSTRAP_KEY = "BOOTSTRAP"
    const val REGISTRATION_KEY = "registration"
    
    const val ZALO_ACCESS_TOKEN_KEY = "ZALO_ACCESS_TOKEN"
    const val FIREBASE_INSTANCE_ID_KEY = "FirebaseAppInstanceId"
    const val USERNAME_KEY = "username"
    const val RECOVERY_USER_INFO_KEY = "recovery_user_info"
    const val IS_GUEST_CERT_KEY = "APP_IS_GUEST_CERT"
    const val SEND_LOG_OPEN_APP_KEY = "sendLogOpenApp"
    const val USER_UPDATE_KEY = "user_update"
    const val APP_KEY_SUFFIX = ".YOUR_APP_ID"
    const val CLIENT_TOKEN_SUFFIX = ".YOUR_CLIENT_TOKEN"
    const val SKIP_DEAR_GAMER_TAG = "vng.sdk.SkipDearGamer"
    const val VNG_LOG_TAG = "vng.gtsdk.VNGLog"
    const val LOCAL_PUSH_CONTENT_KEY = "local_push_content"
    const val PASS_EXTEND_LOCAL_PUSH_TIME_KEY = "pass_extendLocalPushTime"
    const val SHOW_USER_NOTIFICATION_KEY = "show_user_notification_is_back"
    const val SOUND_KEY = "sound"
    const val IMG_KEY = "img"
    const val TITLE_KEY = "title"
    const val BUTTONS_KEY = "buttons"
    const val LARGE_ICON_KEY = "large_icon"
    const val SMALL_ICON_KEY = "small_icon"
    const val ZING_USER_NAME_KEY = "ZingUserName"
    const val EXT_INFO_KEY = "extInfo"
    const val CALL_FROM_INIT_SECURE_ACCOUNT_KEY = "is_call_from_init_secure_account"
    const val ALLOW_BACK_BUTTON_KEY = "is_allow_back_button"
    const val TYPE_KEY = "type"
    /**
     * Matches TrackingEventRequest's "game_version" entry, which it fills from GameInfo.
     */
    const val GAME_VERSION_KEY = "game_version"
    /**
     * Not the same as SECURE_SESSION_ID_KEY "SECURESESSIONID". The two differ in case and
     * underscores, so they never match as keys.
     */
    const val SECURE_SESSION_ID_CAMEL_KEY = "secureSessionID"
    const val INPUT_NAME_KEY = "input_name"
    /**
     * Same value, "url", as URL_KEY, so in one map the two address a single entry.
     */
    const val REQUEST_URL_KEY = "url"
    const val PACKAGE_NAME_KEY = "package_name"
    const val DEVICE_TOKEN_KEY = "DEVICE_TOKEN"
    const val SECURE_SESSION_ID_KEY = "SECURESESSIONID"
    const val IS_SUCCESS_KEY = "is_success"
    const val VERIFY_DATA_KEY = "gtverifydata"
    const val PENDING_RECEIPT_KEY = "gtPendingReceipt"
    const val LOCALE_LANGUAGE_PREF_KEY = "Locale.Helper.Selected.Language"
    const val GAME_KEY_PREF_KEY = "USER_GAME_KEY"
    const val REWARD_INFO_KEY = "reward_info"
    const val COUNTER_GUEST_LOGIN_KEY = "counter_guest_login"
    const val CRASH_MESSAGE_KEY = "CRASH_MESSAGE"

    /**
     * Differs from APP_ID_CAMEL_KEY "appID" in both case and underscore.
     */
    const val APP_ID_KEY = "app_id"
    const val DATA_KEY = "data"
    /**
     * Both request builders put their signature under this key. PlayStorePaymentRequest adds it
     * only after signing.
     */
    const val SIG_KEY = "sig"

    const val TRANS_ID_KEY = "transID"

    const val EMPTY_ACTION_KEY = "empty_action"
    const val DESC_KEY = "desc"
    const val SPANNABLE_STRING_UTILS_KEY = "spannable_string_utils"
    const val USER_INFO_KEY = "user_info"
    const val IS_KILL_PROCESS_KEY = "isKillProcess"

    const val GOOGLE_IAP_SERVICE_NAME = "GoogleIAPService"

    /**
     * LATEST_LOGIN_TYPE_KEY has an unrelated uppercase value, so these are two separate entries.
     */
    const val LAST_LOGIN_TYPE_KEY = "lastLoginType"
    const val LATEST_LOGIN_TYPE_KEY = "THE_LASTEST_LOGIN_TYPE"
    const val USER_LANGUAGE_KEY = "USER_LANGUAGE"

    const val LOCAL_PUSH_KEY = "local_push"
    const val FCM_REMOTE_MSG_KEY = "fcm.remote.msg"

    const val PURCHASE_TOKEN_KEY = "purchaseToken"
    const val LOGIN_TYPE_NAME_KEY = "loginTypeName"
    const val IS_SHOW_PROTECT_USER_KEY = "is_show_protect_user"

    const val MIGRATE_WORK_MANAGER_TAG = "MIGRATE_WORK_MANAGER"
    const val USING_DATA_STORE_KEY = "using_data_store"
    const val RECEIPT_KEY = "receipt"
    
    const val SUCCESS_KEY = "success"
    /**
     * Java charset names are case-insensitive, so this lowercase form resolves to UTF-8.
     */
    const val UTF8_CHARSET = "utf-8"
    const val MTO_LATEST_VERSION_KEY = "mto_latest_version"
    /**
     * Capitalized, unlike ANDROID_OS "android". Plain string equality tells them apart.
     */
    const val ANDROID_PLATFORM = "Android"

    const val OBJECT_PATH_KEY = "object_path"
    const val RESULT_PATH_KEY = "result_path"

    const val USER_PROFILE_LOGIN_TYPE_KEY = "userProfileLoginType"

    const val PAYMENT_INFO_KEY = "payment_info"

    const val PAYMENT_ACTION_KEY = "payment_action"
    const val ERROR_MESSAGE_KEY = "error_message"

    const val VERIFY_RECEIPT_KEY = "gtVerifyReceipt"

    const val U_KEY = "u"
    const val INSTALLATION_KEY = "installation"

    /**
     * Its value is "uid", not the "transID" of TRANS_ID_KEY.
     */
    const val GGID_TRANS_ID_KEY = "uid"

    const val OAUTH_CODE_KEY = "oauthCode"
    const val ZALO_OAUTH_CODE_CHANNEL_KEY = "APP_ZALO_SDK_OAUTH_CODE_CHANNEL"
    const val OAUTH_CODE_CHALLENGE_KEY = "APP_OAUTH_CODE_CHALLENGE"
    const val OAUTH_CODE_VERIFIER_KEY = "APP_OAUTH_CODE_VERIFIER"
    const val LOGIN_CHANNEL_NAME_KEY = "APP_LOGIN_CHANNEL_NAME"

    const val LOGIN_TYPE_EMAIL = "Email"

    /**
     * Standard HTTP Authorization header name. HTTP header names compare case-insensitively.
     */
    const val AUTHORIZATION_KEY = "Authorization"
    const val PASS_LOG_REQUESTS_KEY = "PASS_LOG_REQUESTS"
    const val CLIENT_ID_KEY = "clientID"
    const val CONTENT_KEY = "content"
    const val SESSION_ID_KEY = "sessionID"
    const val ORIENTATION_MODE_KEY = "orientation_mode"
    const val TRANSLATE_KEY = "Translate"
    const val FRAGMENT_ARGUMENTS_KEY = "fragment_arguments"
    const val CUSTOM_DATA_KEY = "customData"
    /**
     * A country value, not a key, in uppercase two-letter form.
     */
    const val COUNTRY_VN = "VN"
    const val SDK_TAG = "GTSDK"
    const val DEFAULT_KEY = "default"
    const val CUSTOM_DATE_KEY = "customDate"
    const val OS_KEY = "os"
    const val P13_REQUESTS_KEY = "P13_REQUESTS"
    const val GAID_KEY = "GAID"
    const val ORDER_NUMBER_KEY = "orderNumber"
    const val RECEIPT_SIGN_KEY = "receiptSign"
    const val SECURE_CHANNELS_KEY = "secure_channels"
    const val PACKAGE_ID_KEY = "packageID"
    const val ANDROID_OS = "android"
    const val IS_SECURE_ACCOUNT_KEY = "KEY_IS_SECURE_ACCOUNT"
    const val URL_KEY = "url"
    const val EMBED_DATA_KEY = "embedData"
    /**
     * Starts with a dot, so appending it to a base name forms a dotted name. APP_KEY_SUFFIX and
     * CLIENT_TOKEN_SUFFIX take the same form.
     */
    const val IS_PROTECTED_SUFFIX = ".IS_PROTECTED"
    const val SOCIAL_TYPE_KEY = "social_type"

}
