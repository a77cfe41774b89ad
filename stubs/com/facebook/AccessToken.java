// Stand-in for the Facebook SDK's access token (outside code, not served): the token and the Facebook user it was given for.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    /**
     * The Facebook SDK's constructor also takes the app id, permissions and expiry dates. This one
     * holds only the token and the user id.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
