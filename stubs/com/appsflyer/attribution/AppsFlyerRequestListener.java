// Stand-in for the AppsFlyer SDK's request listener (outside code, not served): the outcome of one event send.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
