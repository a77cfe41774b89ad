// Stand-in for the IronSource mediation SDK's logger manager (outside code, not served): keeps the debug level set per logger.
package com.ironsource.mediationsdk.logger;

import java.util.HashMap;
import java.util.Map;

public class IronSourceLoggerManager {
    private static final IronSourceLoggerManager INSTANCE = new IronSourceLoggerManager();

    private final Map<String, Integer> levels = new HashMap<>();

    public static IronSourceLoggerManager getLogger() {
        return INSTANCE;
    }

    public synchronized void setLoggerDebugLevel(String loggerName, int debugLevel) {
        levels.put(loggerName, debugLevel);
    }

    /** The level set for the logger, or null. */
    public synchronized Integer getLoggerDebugLevel(String loggerName) {
        return levels.get(loggerName);
    }
}
