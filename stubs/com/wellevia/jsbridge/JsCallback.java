// Stand-in for the JS bridge's callback (outside code, not served): answers one call of a web page with a JSON string.
package com.wellevia.jsbridge;

public interface JsCallback {
    void callback(String data);
}
