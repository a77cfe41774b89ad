/*
 * String constants for request-signing field names, the signing algorithm value, two response
 * header names and a host template.
 */
package com.brimemex.android.library.crashsdk.util;

public class SignConstants {

    public static final String SIGN_ALGORITHM = "q-sign-algorithm";

    public static final String ACCESS_KEY_ID = "q-ak";

    public static final String SIGN_TIME = "q-sign-time";

    public static final String KEY_TIME = "q-key-time";

    public static final String HEADER_LIST = "q-header-list";

    public static final String URL_PARAM_LIST = "q-url-param-list";

    public static final String SIGNATURE = "q-signature";

    public static final String SHA1_ALGORITHM = "sha1";

    public static final String TRACE_ID_HEADER = "x-cos-trace-id";

    public static final String REQUEST_ID_HEADER = "x-cos-request-id";

    /**
     * Contains ${bucket} and ${region} placeholders that are substituted to form a host name.
     */
    public static final String COS_HOST_TEMPLATE = "${bucket}.cos.${region}.myqcloud.com";
}
