/*
 * Keeps at most one WebSocket per instance for one SDK type's events. start resolves the server
 * URL, injects itself on first use, looks up the settings for sdkType, and opens the socket
 * through OkHttp. sendJson writes to whatever socket is current, and stop closes it. The webSocket
 * field is the shared state: start, stop and forget change it under the instance lock, and the
 * failure and close callbacks clear it so a later start can reconnect. The calls work in any
 * order, because each does nothing when there is nothing to act on.
 */
package vng.com.sdk.internal.core.socket

import javax.inject.Inject
import javax.inject.Named
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.SdkType
import vng.com.sdk.internal.TrackingModule
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.data.models.GameInfo
import vng.com.sdk.internal.core.helper.extensions.getMetaDataString

/**
 * The event socket of one SDK type: a WebSocket to the socket server that carries each tracked
 * event as JSON. It opens only when the game's settings hold a socket for [sdkType]; otherwise every
 * call does nothing. The server's URL is the manifest meta-data [SOCKET_SERVER], else the
 * placeholder host. The socket's name and client token go along as the query parameters "name"
 * and "clientToken".
 */
class SocketConnection(private val sdkType: SdkType) {

    @Inject
    lateinit var gameInfo: GameInfo

    /**
     * The OkHttp client bound under the socket-client name, used only to open this socket.
     */
    @Inject
    @field:Named(TrackingModule.SOCKET_CLIENT)
    lateinit var client: OkHttpClient

    /**
     * Null while not started, or after a stop, failure or close; start opens a new socket only
     * when this is null.
     */
    private var webSocket: WebSocket? = null

    private val logTag = "Socket-$sdkType"

    /**
     * Opens the socket unless it is open already or nothing is configured.
     */
    @Synchronized
    fun start() {
        // Already open or opening, so a second start keeps the existing socket.
        if (webSocket != null) return
        val url = PassManager.getInstance().context.getMetaDataString(SOCKET_SERVER) ?: "wss://socket.example/"
        // Injected on the first start only; this check keeps later starts from building the
        // subcomponent again.
        if (!::gameInfo.isInitialized) {
            PassManager.getInstance().getAppComponent().analyticsSubcomponentBuilder().build().inject(this)
        }
        // With no socket configured for this SDK type, webSocket stays null and later sends are
        // dropped.
        val settings = gameInfo.getSettings(sdkType) ?: return
        // ws and wss are the http and https of a WebSocket handshake
        val httpUrl = url.replaceFirst(Regex("^ws", RegexOption.IGNORE_CASE), "http").toHttpUrlOrNull()
        // A URL that is not valid http(s) after the swap gives null, and start gives up without a
        // socket.
        if (httpUrl == null) {
            Logger2.w(logTag, "not a socket URL: $url")
            return
        }
        // HttpUrl encodes the query values, so a token containing & or = still reaches the server
        // as one value.
        val request = Request.Builder().url(
            httpUrl.newBuilder()
                .addQueryParameter("name", settings.name)
                .addQueryParameter("clientToken", settings.clientToken)
                .build()
        ).build()
        // newWebSocket returns at once and connects in the background, so webSocket is set before
        // onOpen and sends made in between go to this same socket.
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                Logger2.log(logTag, "open")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Logger2.w(logTag, "failed: $t")
                // Clears the field only if it still holds this socket, so start can open a fresh
                // one.
                forget(webSocket)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                Logger2.log(logTag, "closed $code $reason")
                forget(webSocket)
            }
        })
    }

    /**
     * Sends the JSON as one text message while the socket is started; dropped otherwise.
     */
    fun sendJson(jsonObject: JSONObject) {
        // The field is read under the lock but send is called outside it, so the lock is held only
        // for the read.
        val socket = synchronized(this) { webSocket } ?: return
        socket.send(jsonObject.toString())
    }

    /**
     * Closes the socket; [start] opens it again.
     */
    @Synchronized
    fun stop() {
        webSocket?.close(NORMAL_CLOSURE, null)
        // Cleared at once rather than waiting for onClosed, so start can open a new socket
        // straight away.
        webSocket = null
    }

    @Synchronized
    private fun forget(socket: WebSocket) {
        // Identity check: a late callback from a socket already replaced by stop and start must
        // not clear the newer one.
        if (webSocket === socket) webSocket = null
    }

    companion object {
        /** The manifest meta-data holding the socket server's URL (ws://, wss://, http:// or https://). */
        const val SOCKET_SERVER = "vng.com.sdk.socketServer"

        /**
         * The WebSocket close code for a normal closure.
         */
        private const val NORMAL_CLOSURE = 1000
    }
}
