// Stand-in for the object-store client's (outside code, not served) upload request: the object's url and the headers sent with it.
package com.wellevia.cos.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class CosUploadRequest {
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public CosUploadRequest(String url) {
        this.url = url;
    }

    /** Adds a header unless the value is null or empty. */
    public CosUploadRequest header(String name, String value) {
        if (value != null && !value.isEmpty()) {
            headers.put(name, value);
        }
        return this;
    }
}
