/*
 * Talks to the sign-in server over OkHttp. It builds the browser authorize URL from the login
 * state GgSignInSDKInfoManager has prepared, and it sends token, guest and profile requests whose
 * answers all pass through execute. execute queues the call, reads the body as a JSON object,
 * decides between success and error, and hands the listener call to the main looper through
 * runOnMain. Token and guest answers become an AuthenticationResult and are stored through
 * saveAuthInfo; profile answers become a Profile. The base URL is read again for every request.
 */
package vn.com.quadeno.gg.ggsigninsdk.internal

import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import vn.com.quadeno.gg.ggsigninsdk.AuthMethod
import vn.com.quadeno.gg.ggsigninsdk.GgEnvironment
import vn.com.quadeno.gg.ggsigninsdk.GgSignInSDK
import vn.com.quadeno.gg.ggsigninsdk.OAuthCompleteListener
import vn.com.quadeno.gg.ggsigninsdk.api.model.AuthenticationResult
import vn.com.quadeno.gg.ggsigninsdk.api.model.Profile
import vn.com.quadeno.gg.ggsigninsdk.api.open.listener.GetProfileListener
import vn.com.quadeno.gg.ggsigninsdk.common.GgSDKCoreInfoManager
import vn.com.quadeno.gg.ggsigninsdk.common.OkHttpClientFactory
import vn.com.quadeno.gg.ggsigninsdk.qos.QosLogger

/**
 * The sign-in server's endpoints: GET /oauth/authorize (opened in the browser), POST /oauth/token
 * (authorization_code with the PKCE verifier, refresh_token), POST /guest/create and
 * /guest/authenticate, GET /api/profile. Token, guest and profile answers are JSON; a failure
 * answers {error, error_description}. Every listener is called on the main thread.
 */
internal object GgSignInApi {
    /**
     * Used only when the manifest sets no serverUrl.
     */
    var environment = GgEnvironment.PRODUCTION

    /**
     * The manifest setting serverUrl (GgSDKCoreInfoManager), else the environment's placeholder host.
     */
    val serverUrl: String
        get() = GgSDKCoreInfoManager.serverUrl ?: when (environment) {
            GgEnvironment.DEVELOPMENT -> "https://test-id.signin.example"
            GgEnvironment.SANDBOX -> "https://stg-id.signin.example"
            GgEnvironment.PRODUCTION -> "https://id.signin.example"
        }

    /**
     * Lazy, so the main Looper is looked up on first use and not when the object loads.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The authorize URL of the login generateLoginInfo has just prepared. provider names a social
     * provider, method a single sign-in method, methods the ones the page may offer.
     */
    fun authorizeUri(provider: AuthMethod?, method: AuthMethod?, methods: Array<AuthMethod>?): Uri {
        val info = GgSignInSDKInfoManager
        // appendQueryParameter percent-encodes each value, so the space-joined scope and the
        // tracking metadata each travel as a single parameter.
        val builder = Uri.parse("$serverUrl/oauth/authorize").buildUpon()
            .appendQueryParameter("response_type", GgSignInSDKInfoManager.oauthResponseType)
            .appendQueryParameter("client_id", info.appId)
            .appendQueryParameter("redirect_uri", info.redirectUrl)
            .appendQueryParameter("state", info.state)
            .appendQueryParameter("code_challenge", info.codeChallenge)
            .appendQueryParameter("code_challenge_method", GgSignInSDKInfoManager.codeChallengeMethod)
            .appendQueryParameter("scope", info.scope.joinToString(" "))
            .appendQueryParameter("device_id", info.deviceId)
            .appendQueryParameter("tracking", info.createTrackingMetadata())
        // Optional parameters are added only when given. For example, methods [GOOGLE, APPLE]
        // sends the value GOOGLE,APPLE.
        provider?.let { builder.appendQueryParameter("provider", it.name) }
        method?.let { builder.appendQueryParameter("method", it.name) }
        methods?.let { builder.appendQueryParameter("methods", it.joinToString(",") { m -> m.name }) }
        info.authMode?.let { builder.appendQueryParameter("auth_mode", it.name) }
        if (info.language.isNotEmpty()) {
            builder.appendQueryParameter("lang", info.language)
        }
        return builder.build()
    }

    /**
     * POST /oauth/token with the given grant; the tokens answered are saved with saveAuthInfo
     * before the listener hears them.
     */
    fun requestToken(form: Map<String, String>, listener: OAuthCompleteListener) {
        postForTokens("/oauth/token", form, listener)
    }

    /**
     * POST /guest/create or /guest/authenticate for this device's guest account.
     */
    fun requestGuest(path: String, listener: OAuthCompleteListener) {
        // The form holds only client, device and scope. The client credentials travel in the basic
        // Authorization header that postForTokens adds.
        val form = mapOf(
            "client_id" to GgSignInSDKInfoManager.appId,
            "device_id" to GgSignInSDKInfoManager.deviceId,
            "scope" to GgSignInSDKInfoManager.scope.joinToString(" ")
        )
        postForTokens(path, form, listener)
    }

    /**
     * GET /api/profile with the token; fields narrows the answer to the requested profile fields
     * (the token's scope when empty).
     */
    fun requestProfile(tokenType: String, accessToken: String, fields: Array<String>, listener: GetProfileListener) {
        // toHttpUrl throws IllegalArgumentException on the calling thread if serverUrl is not a
        // valid http or https URL. An empty fields array still sends fields with an empty value.
        val url = "$serverUrl/api/profile".toHttpUrl().newBuilder()
            .addQueryParameter("fields", fields.joinToString(","))
            .build()
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "$tokenType $accessToken")
            .build()
        // Absent and JSON-null keys become null. A sign_in_method that names no AuthMethod
        // constant also becomes null instead of failing.
        execute(request, { json ->
            listener.onSuccess(
                Profile(
                    userId = json.text("user_id"),
                    openId = json.text("open_id"),
                    displayName = json.text("display_name"),
                    avatarUrl = json.text("avatar_url"),
                    email = json.text("email"),
                    countryCode = json.text("country_code"),
                    isGuest = if (json.has("is_guest") && !json.isNull("is_guest")) json.getBoolean("is_guest") else null,
                    signInMethod = json.text("sign_in_method")?.let { name ->
                        AuthMethod.values().firstOrNull { it.name == name }
                    }
                )
            )
        }, listener::onError)
    }

    /**
     * The server's error code as the listeners hear it: access_denied and account_bound become
     * GgSignInSDK's ERROR_USER_CANCEL and ERROR_ACCOUNT_BOUND, other codes pass unchanged.
     */
    fun sdkCode(serverCode: String): String = when (serverCode) {
        "access_denied" -> GgSignInSDK.ERROR_USER_CANCEL
        "account_bound" -> GgSignInSDK.ERROR_ACCOUNT_BOUND
        else -> serverCode
    }

    /**
     * Every listener call goes through here, so it runs on the main thread whichever OkHttp thread
     * delivered the answer.
     */
    fun runOnMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    private fun postForTokens(path: String, form: Map<String, String>, listener: OAuthCompleteListener) {
        // The pairs are form-encoded in the map's iteration order.
        val body = FormBody.Builder().apply { form.forEach { (key, value) -> add(key, value) } }.build()
        // The client credentials are read anew for each request, so they follow the latest
        // GgSDKCoreInfoManager.init.
        val request = Request.Builder()
            .url(serverUrl + path)
            .header("Authorization", GgSDKCoreInfoManager.basicTokenHeader)
            .post(body)
            .build()
        execute(request, { json ->
            val result = AuthenticationResult(
                userId = json.text("user_id"),
                tokenType = json.text("token_type"),
                accessToken = json.text("access_token"),
                refreshToken = json.text("refresh_token"),
                socialId = json.text("social_id"),
                socialAccessToken = json.text("social_access_token"),
                signInMethod = json.text("sign_in_method")
            )
            // expires_in is 0 when it is missing or not numeric. optLong also accepts numeric
            // text, so "3600" gives 3600.
            GgSignInSDKInfoManager.saveAuthInfo(
                result.accessToken, result.tokenType, result.refreshToken, json.optLong("expires_in", 0)
            )
            QosLogger.logEvent("token_received", path)
            listener.onSuccess(result)
        }, listener::onError)
    }

    private fun execute(request: Request, onSuccess: (JSONObject) -> Unit, onError: (String, String) -> Unit) {
        // Each request gets a new client, so it picks up the current header interceptor. enqueue
        // runs the call on OkHttp's dispatcher threads.
        OkHttpClientFactory.create().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                QosLogger.logEvent("request_failed", "${request.url.encodedPath}: ${e.message}")
                runOnMain { onError(GgSignInSDK.ERROR_NETWORK, e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = try {
                    // An empty or non-object body throws JSONException and becomes null, which is
                    // reported below as ERROR_INVALID_RESPONSE. The status code can still be read
                    // after use closes the body.
                    response.use { JSONObject(it.body?.string() ?: "") }
                } catch (e: JSONException) {
                    null
                } catch (e: IOException) {
                    // A failure while reading the body is reported as ERROR_NETWORK, the same way
                    // as a failed connection.
                    onFailure(call, e)
                    return
                }
                runOnMain {
                    when {
                        json == null ->
                            onError(GgSignInSDK.ERROR_INVALID_RESPONSE, "unreadable answer (${response.code})")
                        // A non-2xx status, or an error key in a 2xx body, counts as failure. For
                        // example, 400 with {"error":"access_denied"} reaches the listener as
                        // ERROR_USER_CANCEL. Its message is error_description, or the raw
                        // access_denied when there is no description.
                        !response.isSuccessful || json.has("error") -> {
                            val error = json.text("error") ?: GgSignInSDK.ERROR_INVALID_RESPONSE
                            onError(sdkCode(error), json.text("error_description") ?: error)
                        }
                        else -> onSuccess(json)
                    }
                }
            }
        })
    }

    /**
     * getString returns the text "null" for a JSON null and throws for a missing key, so both
     * cases are turned into null here. Non-string values come back as their text.
     */
    private fun JSONObject.text(key: String): String? =
        if (has(key) && !isNull(key)) getString(key) else null
}
