/*
 * Copies the engine type, plugin version and run mode from CrashCore.sUserStrategy into a request
 * part.
 */
package com.brimemex.android.library.crashsdk.net.json;

import com.brimemex.android.library.crashsdk.sys.CrashCore;

/**
 * Json object of the game engine the app runs on, from the user strategy.
 */
public class EngineInfoData implements BaseJSON {
    private int engineType;
    private String pluginVersion;
    private int runMode;

    /**
     * Reads the strategy anew on each call, so later strategy changes appear only in parts
     * generated afterwards.
     */
    public static EngineInfoData generate() {
        EngineInfoData ret = new EngineInfoData();
        ret.engineType = CrashCore.sUserStrategy.getEngineType();
        ret.pluginVersion = CrashCore.sUserStrategy.getPluginVersion();
        ret.runMode = CrashCore.sUserStrategy.getRunMode();
        return ret;
    }
}
