/*
 * Registered as a network interceptor, so it runs once per attempt and each retry made by
 * RetryInterceptor shows up as its own request and response pair in the log.
 */
package com.brimemex.android.library.crashsdk.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.brimemex.android.library.crashsdk.util.CommonUtils;
import com.brimemex.android.library.crashsdk.logging.Logger2;

import java.io.IOException;

/**
 * Logs each network request and its response with the elapsed time.
 */
final class NetLogInterceptor implements Interceptor {

    private static Logger2 logger = Logger2.create("NetCoreAPI");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.nanoTime();
        logger.debug("NET-REQUEST:" + CommonUtils.format("Sending request %s on %s%n%s",
                request.url(), chain.connection(), request.headers()));

        Response response = chain.proceed(request);

        long t2 = System.nanoTime();
        // (t2 - t1) / 1e6 turns nanoseconds into milliseconds, e.g. 2,500,000 ns prints as 2.5ms.
        logger.debug("NET-RESPONSE:" + response + "\n" + CommonUtils.format("Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));

        return response;
    }
}
