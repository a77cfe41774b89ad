/*
 * Holds the sign-in SDK's process-wide configuration and session state as a singleton. `init` must
 * run first: it sets the context, app id, client token and default redirect URL, and wires up the
 * QoS logger and the HTTP header interceptor. `generateLoginInfo` then creates a fresh code
 * verifier, code challenge and state for each login attempt. `saveAuthInfo` records the returned
 * tokens in memory, and in `GgStorage` when storage is enabled. The token getters fall back to
 * `GgStorage` whenever the in-memory value is unset.
 */
package vn.com.quadeno.gg.ggsigninsdk.internal

import android.content.Context
import android.util.Base64
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import vn.com.quadeno.gg.ggsigninsdk.AuthConfiguration
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.AuthMode
import vn.com.quadeno.gg.ggsigninsdk.GgSDKUtils
import vn.com.quadeno.gg.ggsigninsdk.analytics.AnalyticClientInfo
import vn.com.quadeno.gg.ggsigninsdk.analytics.GgAnalytics
import vn.com.quadeno.gg.ggsigninsdk.api.model.SocialLoginChannel
import vn.com.quadeno.gg.ggsigninsdk.common.GgSDKCoreInfoManager
import vn.com.quadeno.gg.ggsigninsdk.common.HeaderInterceptor
import vn.com.quadeno.gg.ggsigninsdk.common.OkHttpClientFactory
import vn.com.quadeno.gg.ggsigninsdk.qos.QosClientInfo
import vn.com.quadeno.gg.ggsigninsdk.qos.QosLogger

internal object GgSignInSDKInfoManager {
    const val sdkVersion = "0.9.3"
    const val clientVersion = "1"
    const val codeChallengeMethod = "S256"
    const val oauthResponseType = "code"

    var applicationContext: Context? = null
        private set

    var appId: String = ""
        private set

    var clientToken: String = ""
        private set

    var redirectUrl: String = ""
        private set

    var codeVerifier: String? = null

    var codeChallenge: String? = null

    var state: String? = null

    var authMode: AuthMode? = null

    var storageEnabled: Boolean = false

    val basicTokenHeader by lazy {
        GgSDKCoreInfoManager.basicTokenHeader
    }

    /**
     * Computed once, on first read. A read before `init` sets `applicationContext` caches null for
     * the rest of the process.
     */
    val applicationHashKey: String? by lazy {
        applicationContext?.let {
            GgSDKUtils.getApplicationHashKey(it)
        }
    }

    val sessionId by lazy {
        GgSDKUtils.generateTrackingSessionId()
    }

    var scope = arrayOf<String>()
        private set

    /**
     * Lazy like `applicationHashKey`, so it stays null if first touched before `init`. Every
     * `ggStorage?.` read or write is then skipped.
     */
    private val ggStorage: GgStorage? by lazy {
        applicationContext?.let {
            GgStorage(it)
        }
    }

    /**
     * An in-memory value wins; otherwise the stored one is read. After a process restart, a token
     * is therefore available only if it was saved while `storageEnabled` was true.
     */
    var accessToken: String? = null
        get() = if (field != null) {
            field
        } else {
            ggStorage?.accessToken
        }
        private set

    var tokenType: String? = null
        get() = if (field != null) {
            field
        } else {
            ggStorage?.tokenType
        }
        private set

    var refreshToken: String? = null
        get() = if (field != null) {
            field
        } else {
            ggStorage?.refreshToken
        }
        private set

    /**
     * -1 means unset, both here and in `GgStorage`.
     */
    var expiredTime: Long = -1
        get() = if (field != -1L) {
            field
        } else {
            ggStorage?.expiredTime ?: -1
        }
        private set

    /**
     * The getter reads storage on every access and persists a newly generated id when none is
     * stored. Without storage, each read generates a different id.
     */
    var deviceId: String = ""
        get() {
            field = ggStorage?.deviceId ?: ""
            if (field.isEmpty()) {
                field = GgSDKUtils.generateDeviceId()
                ggStorage?.deviceId = field
            }
            return field
        }
        private set

    /**
     * Same read-or-generate rule as `deviceId`, kept under a separate stored key.
     */
    var clientIdentity: String = ""
        get() {
            field = ggStorage?.clientIdentity ?: ""
            if (field.isEmpty()) {
                field = GgSDKUtils.generateDeviceId()
                ggStorage?.clientIdentity = field
            }
            return field
        }
        private set

    var initialized = false
        private set

    var analyticEnabled = false

    /**
     * Uses the analytics session id only when analytics initialized and it returns a non-empty id.
     * Otherwise it uses this manager's lazily generated `sessionId`.
     */
    val trackingSessionId: String
        get() {
            val trackingSessionId =
                if (analyticEnabled) GgAnalytics.trackingSessionId else ""
            return if (trackingSessionId != "") {
                trackingSessionId
            } else {
                sessionId
            }
        }

    private var headerInterceptor: HeaderInterceptor? = null

    /**
     * The setter pushes the new value into the live interceptor so later requests carry it. Before
     * `init` the interceptor is null, and `init` copies the current value instead.
     */
    var language: String = ""
        set(value) {
            field = value
            headerInterceptor?.languageCode = value
        }

    @Deprecated(
        message = "This config is deprecated. Use supportedSignInMethods instead.",
        replaceWith = ReplaceWith("supportedSignInMethods")
    )
    /**
     * Setting this rebuilds `supportedSignInMethods` as `EMAIL`, `PHONE_NUMBER`, then each mapped
     * channel in the given order. For example, `[FACEBOOK, GOOGLE]` gives `[EMAIL, PHONE_NUMBER,
     * FACEBOOK, GOOGLE]`. Repeated channels produce repeated methods.
     */
    var socialLoginChannels: Array<SocialLoginChannel> = arrayOf(
        SocialLoginChannel.GOOGLE,
        SocialLoginChannel.FACEBOOK,
        SocialLoginChannel.ZING,
        SocialLoginChannel.APPLE
    )
        set(value) {
            field = value
            val socialLoginChannelMap = mapOf(
                SocialLoginChannel.GOOGLE to AuthMethod.GOOGLE,
                SocialLoginChannel.ZING to AuthMethod.ZING,
                SocialLoginChannel.FACEBOOK to AuthMethod.FACEBOOK,
                SocialLoginChannel.APPLE to AuthMethod.APPLE
            )
            val supportedSignInMethods = mutableListOf(AuthMethod.EMAIL, AuthMethod.PHONE_NUMBER)
            value.forEach {
                val value = socialLoginChannelMap[it]
                value?.let { authMethod ->
                    supportedSignInMethods.add(authMethod)
                }
            }
            this.supportedSignInMethods = supportedSignInMethods.toTypedArray()
        }

    var supportedSignInMethods : Array<AuthMethod> = arrayOf(
        AuthMethod.APPLE,
        AuthMethod.GOOGLE,
        AuthMethod.FACEBOOK,
        AuthMethod.ZING,
        AuthMethod.PHONE_NUMBER,
        AuthMethod.EMAIL
    )

    fun init(context: Context) {
        initialized = true
        GgSDKCoreInfoManager.init(context)
        analyticEnabled = initGgAnalytics(context)
        applicationContext = context.applicationContext
        appId = GgSDKCoreInfoManager.appId
        clientToken = GgSDKCoreInfoManager.clientToken
        redirectUrl = "gg-${appId}://"
        // The lambda is evaluated at log time, so it always reports the current tracking session
        // id.
        QosLogger.sessionIdCallback = {
            trackingSessionId
        }
        QosLogger.clientInfo = QosClientInfo(sdkVersion)
        headerInterceptor = HeaderInterceptor().apply {
            // This read goes through the `clientIdentity` getter. It only reaches storage because
            // `applicationContext` was assigned above.
            clientIdentity = GgSignInSDKInfoManager.clientIdentity
            languageCode = GgSignInSDKInfoManager.language
            clientVersion = GgSignInSDKInfoManager.clientVersion
        }
        OkHttpClientFactory.headerInterceptor = headerInterceptor
    }

    /**
     * Any `Throwable` from analytics setup is logged and turned into false, which makes
     * `trackingSessionId` use the local session id.
     */
    private fun initGgAnalytics(context: Context) : Boolean {
        return try {
            GgAnalytics.initialize(context)
            GgAnalytics.setClientInfo(AnalyticClientInfo(clientVersion, sdkVersion))
            true
        } catch (error: Throwable) {
            QosLogger.logEvent("analytic_failed", error.message)
            false
        }
    }

    /**
     * Each call replaces the verifier, challenge and state. A non-empty configured redirect URL
     * overrides the current one and stays until another override. An empty one keeps whatever is
     * current.
     */
    fun generateLoginInfo(configuration: AuthConfiguration, scope: Array<String>) {
        storageEnabled = configuration.storeAccessToken
        codeVerifier = GgSDKUtils.generateCodeVerifier()
        codeChallenge = GgSDKUtils.getCodeChallenge(codeVerifier!!)
        state = GgSDKUtils.generateState()

        if (configuration.redirectUrl.isNotEmpty()) {
            redirectUrl = configuration.redirectUrl
        }
        this.scope = scope
        authMode = configuration.authMode
    }

    fun saveAuthInfo(
        accessToken: String?,
        tokenType: String?,
        refreshToken: String?,
        expiresInSeconds: Long
    ) {
        // Expiry is absolute wall-clock time. For example, `expiresInSeconds` 3600 gives now +
        // 3,600,000 ms.
        val newExpiredTime =
            System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresInSeconds)
        this.accessToken = accessToken
        this.tokenType = tokenType
        this.refreshToken = refreshToken
        this.expiredTime = newExpiredTime
        // `storageEnabled` comes from the last `generateLoginInfo` call. The in-memory fields
        // above are set either way.
        if (storageEnabled) {
            ggStorage?.accessToken = accessToken
            ggStorage?.tokenType = tokenType
            ggStorage?.refreshToken = refreshToken
            ggStorage?.expiredTime = newExpiredTime
        }
    }

    /**
     * Clears stored tokens whatever `storageEnabled` is. The device id and client identity are
     * kept.
     */
    fun clearAuthInfo() {
        accessToken = null
        tokenType = null
        refreshToken = null
        expiredTime = -1
        ggStorage?.clearAuthInfo()
    }

    fun isUninitialized(): Boolean {
        return !initialized
    }

    /**
     * Counts as expired only when a refresh token exists and the expiry time has passed. With no
     * refresh token, `isAuthenticated` depends only on the access token.
     */
    fun isTokenExpired(): Boolean {
        return !refreshToken.isNullOrEmpty() && System.currentTimeMillis() > expiredTime
    }

    fun isAuthenticated(): Boolean {
        return !accessToken.isNullOrEmpty() && !isTokenExpired()
    }

    /**
     * Base64 with `NO_WRAP` keeps the encoded JSON on one line with no trailing newline.
     */
    fun createTrackingMetadata(): String {
        val json = JSONObject().apply {
            put("tracking_session_id", trackingSessionId)
            put("client_id", appId)
        }
        val byteArray = json.toString().toByteArray()
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }
}
