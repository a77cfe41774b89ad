/*
 * Plain holder of a game role with public fields and matching getters. Its role id and server id
 * feed the upload request's role headers.
 */
package com.wellevia.activity.models;

/**
 * The role that the game reported for a user.
 */
public class GameUserInfo {
    public String roleId;
    /**
     * Read through getServiceId, which supplies the x-cos-server-id upload header.
     */
    public String serviceId;
    public String roleName;
    public String serviceName;
    public String roleLevel;
    public String roleVip;
    public String avatar;

    public String getRoleId() {
        return roleId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public String getAvatar() {
        return avatar;
    }
}
