/*
 * Supplies the named OkHttp client for the event sockets; it is unscoped, so each injection point
 * builds its own client.
 */
package vng.com.sdk.internal

import dagger.Module
import dagger.Provides
import java.util.concurrent.TimeUnit
import javax.inject.Named
import okhttp3.OkHttpClient

/**
 * Bindings of the analytics subcomponent: the client of the event sockets.
 */
@Module
class TrackingModule {

    /**
     * The event sockets' own client; its pings keep an idle socket open.
     */
    @Provides
    @Named(SOCKET_CLIENT)
    fun provideSocketClient(): OkHttpClient = OkHttpClient.Builder()
        .pingInterval(PING_SECONDS, TimeUnit.SECONDS)
        .build()

    companion object {
        const val SOCKET_CLIENT = "socketClient"
        // OkHttp pings open web sockets every 30 seconds and fails a socket whose ping is still
        // unanswered when the next one is due.
        private const val PING_SECONDS = 30L
    }
}
