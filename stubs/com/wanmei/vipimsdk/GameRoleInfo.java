// Stand-in for the customer-service SDK's (outside code, not served) game role of the user.
package com.wanmei.vipimsdk;

public class GameRoleInfo {
    public final String roleId, serverId, roleName, serverName, level, vip, avatar;

    public GameRoleInfo(String roleId, String serverId, String roleName, String serverName, String level, String vip, String avatar) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.roleName = roleName;
        this.serverName = serverName;
        this.level = level;
        this.vip = vip;
        this.avatar = avatar;
    }
}
