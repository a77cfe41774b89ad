// Stand-in for the customer-service SDK's (outside code, not served) account: the role and its chat session.
package com.wanmei.vipimsdk;

public class WMKefuServiceInfo {
    public final String sessionId;
    public final GameRoleInfo role;

    WMKefuServiceInfo(String sessionId, GameRoleInfo role) {
        this.sessionId = sessionId;
        this.role = role;
    }
}
