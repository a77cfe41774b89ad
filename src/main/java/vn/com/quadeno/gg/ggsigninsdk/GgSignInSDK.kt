/*
 * Only one redirect login can wait at a time. authorize stores its listener and optional guest
 * token and cancels any earlier one; handleRedirect takes them back exactly once. Entry points
 * check initialisation first and report failures through the listener on the main thread, except
 * logout, which throws.
 */
package vn.com.quadeno.gg.ggsigninsdk

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import vn.com.quadeno.gg.ggsigninsdk.analytics.GgAnalyticConfiguration
import vn.com.quadeno.gg.ggsigninsdk.analytics.GgAnalytics
import vn.com.quadeno.gg.ggsigninsdk.api.open.listener.GetProfileListener
import vn.com.quadeno.gg.ggsigninsdk.error.GgSdkNotInitializedException
import vn.com.quadeno.gg.ggsigninsdk.internal.GgSignInApi
import vn.com.quadeno.gg.ggsigninsdk.internal.GgSignInSDKInfoManager
import vn.com.quadeno.gg.ggsigninsdk.qos.QosLogger
import vn.com.quadeno.gg.ggsigninsdk.social.AuthProvider

/**
 * The sign-in library's entry. Sign-in is OAuth 2 with PKCE: authenticate opens the sign-in
 * server's authorize page in a Custom Tab; the server sends the browser back to the redirect URL
 * (gg-<appId>://?code=..&state=..), which the app's activity for that scheme hands to
 * handleRedirect; the code is then exchanged for tokens. Guest accounts and the profile are plain
 * server calls. Listeners are called on the main thread.
 */
object GgSignInSDK {
    /**
     * The codes a listener's onError receives. This object raises its own codes in the
     * initialisation checks, bindGuest, authorize and handleRedirect; server error names go
     * through GgSignInApi.sdkCode.
     */
    const val ERROR_NOT_INITIALIZED = "sdk_not_initialized"
    /** The user left the sign-in page (the server's access_denied, or a newer login replaced it). */
    const val ERROR_USER_CANCEL = "USER_CANCEL"
    /**
     * The redirect's state parameter is missing or differs from GgSignInSDKInfoManager.state; this
     * is checked before anything else in the redirect.
     */
    const val ERROR_INVALID_STATE = "invalid_state"
    /**
     * The redirect has neither an error nor a non-empty code.
     */
    const val ERROR_INVALID_RESPONSE = "invalid_response"
    const val ERROR_NETWORK = "network_error"
    /**
     * launchUrl found no activity to show the page; the pending login is dropped.
     */
    const val ERROR_NO_BROWSER = "browser_not_found"
    /** bindGuest without a signed-in guest. */
    const val ERROR_NOT_AUTHENTICATED = "not_authenticated"
    /** The server's account_bound: the account (or this device's guest) is already bound to another user. */
    const val ERROR_ACCOUNT_BOUND = "QUICK_LOGIN_ACCOUNT_BOUND"

    /** The login waiting for its redirect, and the guest token it binds (bindGuest). */
    private var pendingListener: OAuthCompleteListener? = null
    /**
     * Plain fields without locking. authorize sets them and handleRedirect clears them before
     * reporting, so each pending login reaches its listener once.
     */
    private var pendingBindToken: String? = null

    fun initialize(context: Context) {
        // Must run before any other call; every entry point checks isUninitialized and otherwise
        // reports ERROR_NOT_INITIALIZED.
        GgSignInSDKInfoManager.init(context)
    }

    fun setConfiguration(configuration: GgConfiguration) {
        // Any configuration picks SANDBOX or PRODUCTION, and analytics gets the same sandbox flag.
        GgSignInApi.environment = if (configuration.sandbox) GgEnvironment.SANDBOX else GgEnvironment.PRODUCTION
        GgAnalytics.setConfiguration(GgAnalyticConfiguration().apply { sandbox = configuration.sandbox })
    }

    fun setLanguage(language: String) {
        GgSignInSDKInfoManager.language = language
    }

    fun setSupportedSignInMethods(methods: Array<AuthMethod>) {
        // Read by authorize only when neither a provider nor a GG method is given.
        GgSignInSDKInfoManager.supportedSignInMethods = methods
    }

    /**
     * Forgets the signed-in session's tokens, in memory and in storage.
     */
    fun logout() {
        if (GgSignInSDKInfoManager.isUninitialized()) {
            // It has no listener, so it throws where the other entry points call back with
            // ERROR_NOT_INITIALIZED.
            throw GgSdkNotInitializedException()
        }
        GgSignInSDKInfoManager.clearAuthInfo()
        QosLogger.logEvent("logout", null)
    }

    /**
     * Sign-in through a social provider on the sign-in page.
     */
    fun authenticate(
        authProvider: AuthProvider,
        scope: Array<String>,
        configuration: AuthConfiguration,
        listener: OAuthCompleteListener
    ) {
        // The provider fills the first slot and no GG method is set, so the supported list is not
        // sent.
        authorize(authProvider.authMethod, null, scope, configuration, null, listener)
    }

    /**
     * Sign-in with a GG account: the configuration's method, or any supported sign-in method.
     */
    fun authenticate(scope: Array<String>, configuration: GGAuthConfiguration, listener: OAuthCompleteListener) {
        // A configuration without setAuthMethod leaves both null, so authorize sends the supported
        // sign-in methods.
        authorize(null, configuration.method, scope, configuration, null, listener)
    }

    /**
     * Binds the signed-in guest account to the account signed in on the page (a provider's or a
     * GG account); the server answers ERROR_ACCOUNT_BOUND when that account already has a user.
     */
    fun bindGuest(
        authProvider: AuthProvider?,
        scope: Array<String>,
        configuration: AuthConfiguration,
        listener: OAuthCompleteListener
    ) {
        // When uninitialised, the check below is skipped and authorize reports
        // ERROR_NOT_INITIALIZED instead. Once initialised, a null or empty token gives
        // ERROR_NOT_AUTHENTICATED.
        val guestToken = GgSignInSDKInfoManager.accessToken
        if (!GgSignInSDKInfoManager.isUninitialized() && guestToken.isNullOrEmpty()) {
            GgSignInApi.runOnMain { listener.onError(ERROR_NOT_AUTHENTICATED, "no signed-in guest to bind") }
            return
        }
        // The method is taken only from a GGAuthConfiguration; any other configuration gives null,
        // and if the provider is null too, the supported list is sent.
        authorize(
            authProvider?.authMethod, (configuration as? GGAuthConfiguration)?.method,
            scope, configuration, guestToken, listener
        )
    }

    /**
     * Signs in this device's guest account, making one when the device has none.
     */
    fun createGuest(scope: Array<String>, configuration: GuestAuthConfiguration, listener: OAuthCompleteListener) {
        // Differs from authenticateGuestAccount only in the path passed to guest.
        guest("/guest/create", scope, configuration, listener)
    }

    /**
     * Signs in this device's existing guest account.
     */
    fun authenticateGuestAccount(
        scope: Array<String>,
        configuration: GuestAuthConfiguration,
        listener: OAuthCompleteListener
    ) {
        guest("/guest/authenticate", scope, configuration, listener)
    }

    /**
     * Fetches the profile fields the last sign-in requested (its scope).
     */
    fun getProfile(tokenType: String, accessToken: String, listener: GetProfileListener) {
        if (GgSignInSDKInfoManager.isUninitialized()) {
            GgSignInApi.runOnMain { listener.onError(ERROR_NOT_INITIALIZED, GgSdkNotInitializedException().message!!) }
            return
        }
        // The scope is the one stored by the last generateLoginInfo, not one given here.
        GgSignInApi.requestProfile(tokenType, accessToken, GgSignInSDKInfoManager.scope, listener)
    }

    /**
     * The app's activity for the gg-<appId> scheme calls this with the Uri it was opened with.
     * Returns false when the Uri is not the redirect of a login this SDK is waiting for. Otherwise
     * the state is checked and the code exchanged for tokens (with the PKCE verifier), and the
     * login's listener hears the result.
     */
    @JvmStatic
    fun handleRedirect(uri: Uri): Boolean {
        val redirectUrl = GgSignInSDKInfoManager.redirectUrl
        val listener = pendingListener
        if (listener == null || redirectUrl.isEmpty() || !uri.toString().startsWith(redirectUrl)) {
            return false
        }
        val bindToken = pendingBindToken
        // Cleared before any outcome, so a repeated delivery of the same redirect returns false
        // and the listener is told once.
        pendingListener = null
        pendingBindToken = null
        val error = uri.getQueryParameter("error")
        val code = uri.getQueryParameter("code")
        when {
            // State is checked first, so a mismatched redirect fails as invalid_state even if it
            // carries a server error.
            uri.getQueryParameter("state") != GgSignInSDKInfoManager.state ->
                listener.onError(ERROR_INVALID_STATE, "the redirect's state is not this login's")
            error != null ->
                listener.onError(GgSignInApi.sdkCode(error), uri.getQueryParameter("error_description") ?: error)
            code.isNullOrEmpty() -> listener.onError(ERROR_INVALID_RESPONSE, "the redirect carries no code")
            else -> {
                // An absent PKCE verifier is sent as an empty string, not left out.
                val form = mutableMapOf(
                    "grant_type" to "authorization_code",
                    "code" to code,
                    "redirect_uri" to redirectUrl,
                    "client_id" to GgSignInSDKInfoManager.appId,
                    "code_verifier" to (GgSignInSDKInfoManager.codeVerifier ?: "")
                )
                // Only a login started by bindGuest adds bind_token to the exchange.
                bindToken?.let { form["bind_token"] = it }
                GgSignInApi.requestToken(form, listener)
            }
        }
        // True for every matched redirect, including the error outcomes.
        return true
    }

    private fun authorize(
        provider: AuthMethod?,
        method: AuthMethod?,
        scope: Array<String>,
        configuration: AuthConfiguration,
        bindToken: String?,
        listener: OAuthCompleteListener
    ) {
        val context = GgSignInSDKInfoManager.applicationContext
        if (GgSignInSDKInfoManager.isUninitialized() || context == null) {
            GgSignInApi.runOnMain { listener.onError(ERROR_NOT_INITIALIZED, GgSdkNotInitializedException().message!!) }
            return
        }
        // Fresh login info for every attempt, made before the URI is built; handleRedirect later
        // compares the state and sends the verifier held there.
        GgSignInSDKInfoManager.generateLoginInfo(configuration, scope)
        // Example: authenticate(scope, GGAuthConfiguration()) without setAuthMethod gives both
        // null and sends the supported list; a provider or a set method sends null.
        val methods = if (provider == null && method == null) GgSignInSDKInfoManager.supportedSignInMethods else null
        val uri = GgSignInApi.authorizeUri(provider, method, methods)
        // A login still waiting for its redirect was left by the user; it ends as cancelled.
        pendingListener?.let { previous ->
            GgSignInApi.runOnMain { previous.onError(ERROR_USER_CANCEL, "replaced by a newer sign-in") }
        }
        // Stored before the browser opens, so a redirect arriving as soon as the page answers
        // finds its listener.
        pendingListener = listener
        pendingBindToken = bindToken
        // The event names the provider, else the GG method, else null.
        QosLogger.logEvent("authorize", provider?.name ?: method?.name)
        try {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            // Started from the application context, so the browser opens in a task of its own.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            customTabsIntent.launchUrl(context, uri)
        } catch (e: ActivityNotFoundException) {
            // Cleared so that no later redirect is matched to a login whose page never opened.
            pendingListener = null
            pendingBindToken = null
            GgSignInApi.runOnMain { listener.onError(ERROR_NO_BROWSER, e.message ?: ERROR_NO_BROWSER) }
        }
    }

    private fun guest(
        path: String,
        scope: Array<String>,
        configuration: GuestAuthConfiguration,
        listener: OAuthCompleteListener
    ) {
        if (GgSignInSDKInfoManager.isUninitialized()) {
            GgSignInApi.runOnMain { listener.onError(ERROR_NOT_INITIALIZED, GgSdkNotInitializedException().message!!) }
            return
        }
        GgSignInSDKInfoManager.generateLoginInfo(configuration, scope)
        // Guest sign-in opens no page and does not touch pendingListener; the reply comes from
        // requestGuest.
        GgSignInApi.requestGuest(path, listener)
    }
}
