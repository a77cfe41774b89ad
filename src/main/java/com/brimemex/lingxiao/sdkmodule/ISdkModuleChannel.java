/*
 * Declares the channel contract for login, logout, map-based payment and a Unity-ready signal; the
 * id, sub-id and name default to 0, 0 and empty.
 */
package com.brimemex.lingxiao.sdkmodule;

import java.util.Map;

public interface ISdkModuleChannel
{
    public default int GetChannelId() {return 0; }
    public default int GetSubChannelId() {return 0; }
    public default String GetChannelName() {return ""; }

    public void Login();
    public void Logout();
    public void Pay(Map<String, Object> info);
    public void UnityInitFinished();
}
