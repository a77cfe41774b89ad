/*
 * Application interceptor that resends a request while the answer is not 2xx, up to maxRetries
 * extra times, and returns the last response.
 */
package com.brimemex.android.library.crashsdk.net;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import com.brimemex.android.library.crashsdk.logging.Logger2;

import java.io.IOException;

final class RetryInterceptor implements Interceptor {

    public int maxRetries;
    private static Logger2 logger = Logger2.create("NetCoreAPI");

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;

        logger.debug("APP-REQUEST:" + request);
        Response response = chain.proceed(request);

        // With maxRetries 3, a server that always answers 500 is called four times and the fourth
        // 500 is returned; an IOException from proceed is not caught and ends the loop.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            logger.debug("APP-RETRY:" + request + "#" + response);
            retryCount++;
            // Closes the discarded response so its body and connection are released before the
            // next attempt.
            response.close();
            response = chain.proceed((request));
        }

        logger.debug("APP-RESPONSE:" + response);

        return response;
    }
}
