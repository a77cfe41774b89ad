// Stand-in for the IronSource mediation SDK's logger manager (outside code, not served): prints the debug level set per logger.
package com.ironsource.mediationsdk.logger;

public class IronSourceLoggerManager {
    private static final IronSourceLoggerManager INSTANCE = new IronSourceLoggerManager();

    public static IronSourceLoggerManager getLogger() {
        return INSTANCE;
    }

    public void setLoggerDebugLevel(String loggerName, int debugLevel) {
        System.out.println("IronSourceLoggerManager " + loggerName + " level " + debugLevel);
    }
}
