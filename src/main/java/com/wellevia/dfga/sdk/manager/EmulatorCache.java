/*
 * In-memory holder of this process's emulator verdict, with a separate loaded flag.
 */
package com.wellevia.dfga.sdk.manager;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

/**
 * The emulator verdict of this process, once the server has been asked.
 */
public class EmulatorCache {
    private static final EmulatorCache INSTANCE = new EmulatorCache();
    /**
     * loaded is kept apart from emulatorInfo, so loaded can be true while the info is still null.
     * Setting the info does not set loaded.
     */
    private volatile boolean loaded;
    /**
     * Starts null, and nothing in this class keeps it across processes.
     */
    private volatile EmulatorInfo emulatorInfo;

    public static EmulatorCache getInstance() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public EmulatorInfo getEmulatorInfo() {
        return emulatorInfo;
    }

    public void setEmulatorInfo(EmulatorInfo emulatorInfo) {
        this.emulatorInfo = emulatorInfo;
    }
}
