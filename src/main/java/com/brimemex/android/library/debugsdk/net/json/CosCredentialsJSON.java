/*
 * Holds a set of temporary credentials and their validity window as a plain value object. The
 * three secret strings live in the nested CredentialsJSON, and the request ID, expiration text,
 * start time and expiry time live on the outer class. Both classes define equality, hashing and
 * string form over all of their fields, so two instances compare equal exactly when every field
 * matches, nested credentials included. Nothing is derived or checked, and setters store values as
 * given.
 */
package com.brimemex.android.library.debugsdk.net.json;

import java.util.Objects;

public class CosCredentialsJSON {

    private CredentialsJSON credentials;
    private String requestId;
    private String expiration;
    /**
     * These are boxed Integer, so startTime and expiredTime can be null when unset; equals and
     * hashCode handle that, but callers that unbox them must check for null first.
     */
    private Integer startTime;
    private Integer expiredTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact runtime classes rather than using instanceof, so a subclass instance is
        // never equal to a plain instance even when the fields match.
        if (o == null || CosCredentialsJSON.class != o.getClass()) return false;
        CosCredentialsJSON that = (CosCredentialsJSON) o;
        // Objects.equals treats two nulls as equal, so fields unset on both sides match;
        // credentials is compared through CredentialsJSON.equals, that is, by value.
        return Objects.equals(credentials, that.credentials) &&
                Objects.equals(requestId, that.requestId) &&
                Objects.equals(expiration, that.expiration) &&
                Objects.equals(startTime, that.startTime) &&
                Objects.equals(expiredTime, that.expiredTime);
    }

    public CredentialsJSON getCredentials() {
        return credentials;
    }

    public String getExpiration() {
        return expiration;
    }

    public Integer getExpiredTime() {
        return expiredTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public Integer getStartTime() {
        return startTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps equal objects hashing
        // alike; changing one list without the other breaks hash-based collections.
        return Objects.hash(credentials, requestId, expiration, startTime, expiredTime);
    }

    public void setCredentials(CredentialsJSON credentials) {
        this.credentials = credentials;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setExpiredTime(Integer expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "CosCredentialsJSON{" +
                "credentials=" + credentials +
                ", requestId='" + requestId + '\'' +
                ", expiration='" + expiration + '\'' +
                ", startTime=" + startTime +
                ", expiredTime=" + expiredTime +
                '}';
    }

    public static class CredentialsJSON {

        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CredentialsJSON.class != o.getClass()) return false;
            CredentialsJSON that = (CredentialsJSON) o;
            return Objects.equals(tmpSecretId, that.tmpSecretId) &&
                    Objects.equals(tmpSecretKey, that.tmpSecretKey) &&
                    Objects.equals(sessionToken, that.sessionToken);
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, for the same reason as the outer hashCode.
            return Objects.hash(tmpSecretId, tmpSecretKey, sessionToken);
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }

        @Override
        public String toString() {
            return "CredentialsJSON{" +
                    "tmpSecretId='" + tmpSecretId + '\'' +
                    ", tmpSecretKey='" + tmpSecretKey + '\'' +
                    ", sessionToken='" + sessionToken + '\'' +
                    '}';
        }
    }
}
