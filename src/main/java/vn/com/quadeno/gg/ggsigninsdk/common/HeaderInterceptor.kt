/*
 * An OkHttp interceptor that copies three mutable strings into request headers. The fields are
 * read on each request, so changing them affects every later call made through a client that holds
 * this instance.
 */
package vn.com.quadeno.gg.ggsigninsdk.common

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the client's identity, language and version to every sign-in request; an empty value is
 * left out.
 */
internal class HeaderInterceptor : Interceptor {
    var clientIdentity: String = ""
    var languageCode: String = ""
    var clientVersion: String = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if (clientIdentity.isNotEmpty()) {
            // header replaces any value the request already had under the same name rather than
            // adding a second one.
            builder.header("X-Client-Identity", clientIdentity)
        }
        if (languageCode.isNotEmpty()) {
            builder.header("Accept-Language", languageCode)
        }
        if (clientVersion.isNotEmpty()) {
            builder.header("X-Client-Version", clientVersion)
        }
        return chain.proceed(builder.build())
    }
}
