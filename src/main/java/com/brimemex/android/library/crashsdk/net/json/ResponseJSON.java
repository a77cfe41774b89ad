/*
 * Reply shape of the crash server, read only through getters: a code, a message and a Data part
 * whose fields hold the switch value and storage settings.
 */
package com.brimemex.android.library.crashsdk.net.json;

/**
 * Reply of the crash server: code 0 is success; the start reply's data carries the switches and
 * the object-store credentials.
 */
public class ResponseJSON {
    private int code;
    private String message;
    /**
     * Stays null unless filled in, so getData() needs a null check.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean status;
        private int msw;
        private String cosCredential;
        private String storagePath;
        private String bucketName;
        private String region;

        public boolean getStatus() {
            return status;
        }

        /**
         * Pass this value to SwitchMask to test single switches.
         */
        public int getMsw() {
            return msw;
        }

        public String getCosCredential() {
            return cosCredential;
        }

        public String getStoragePath() {
            return storagePath;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getRegion() {
            return region;
        }
    }

    @Override
    public String toString() {
        // Leaves data out, so logs never show its storage fields.
        return "ResponseJSON{code=" + code + ", message='" + message + "'}";
    }
}
