/*
 * Sends appId and the stored device id as JSON to {base}/emulator on HttpSender's single worker
 * thread, and passes the raw reply to the callback.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.manager.SdkInitializer;
import com.wellevia.framework.base.device.DeviceUtilsExtra;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the client-log server whether this device is an emulator.
 */
public class EmulatorVerifier {
    /**
     * Hands the raw reply body to onSuccess, on a background thread, or the failure to onError.
     */
    public static void verify(Context context, final ResponseCallback<String> callback) {
        DfgaConfig config = SdkInitializer.getConfig();
        // Before init the error is delivered at once on the calling thread, not on the worker
        // thread.
        if (config == null) {
            callback.onError(new IllegalStateException("DFGA is not initialised"));
            return;
        }
        final String url = HttpSender.baseUrl(context, config.clientLogDomain) + "/emulator";
        Map<String, Object> request = new HashMap<>();
        request.put("appId", config.appId);
        request.put("udid", DeviceUtilsExtra.getExistDeviceUUID(context));
        // The JSON is built on the calling thread, so the request carries the device id as it was
        // when verify was called.
        final String json = JsonUtil2.toJson(request);
        HttpSender.submit(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = HttpSender.post(url, json);
                } catch (IOException e) {
                    // Network errors, timeouts and non-2xx replies all reach onError as the
                    // IOException from post; the return means onSuccess is then never called.
                    callback.onError(e);
                    return;
                }
                callback.onSuccess(body);
            }
        });
    }
}
