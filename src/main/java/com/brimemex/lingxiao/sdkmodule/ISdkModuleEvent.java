/*
 * Declares the analytics contract: one generic event plus five role events (login, level, logout,
 * create and login error), each taking its fields as a map.
 */
package com.brimemex.lingxiao.sdkmodule;

import java.util.Map;

public interface ISdkModuleEvent
{
    public void LogEvent(Map<String, Object> info);
    public void LogEventRoleLogin(Map<String, Object> info);
    public void LogEventRoleLevel(Map<String, Object> info);
    public void LogEventRoleLogout(Map<String, Object> info);
    public void LogEventRoleCreate(Map<String, Object> info);
    public void LogEventRoleLoginError(Map<String, Object> info);
}
