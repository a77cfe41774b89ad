/*
 * OkHttp interceptor that logs each request's URL, connection and headers, then the response, its
 * headers and the elapsed time, and returns the response untouched.
 */
package com.brimemex.android.library.debugsdk.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

import java.io.IOException;

public final class LoggingInterceptor implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // chain.connection() is null when this is registered as an application interceptor, and it
        // then prints as null.
        DebugLogger.debug("NET-REQUEST：" + DebugUtils.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        long startTime = System.nanoTime();
        Response response = chain.proceed(request);
        long endTime = System.nanoTime();
        // Elapsed nanoseconds divided by 1e6 give milliseconds, so 12,345,678 ns is printed as
        // 12.3ms.
        DebugLogger.debug("NET-RESPONSE：" + response + "\n"
                + DebugUtils.format("Received response for %s in %.1fms%n%s",
                response.request().url(), (endTime - startTime) / 1e6d, response.headers()));

        return response;
    }
}
