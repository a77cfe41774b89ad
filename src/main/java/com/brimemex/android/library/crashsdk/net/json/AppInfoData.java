/*
 * Collects the app's version and channels into one request part; generate fills all three fields
 * at call time.
 */
package com.brimemex.android.library.crashsdk.net.json;

import com.brimemex.android.library.crashsdk.environment.EnvironmentFactory;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

/**
 * Json object of app info.
 */
public class AppInfoData implements BaseJSON {
    private String appVersion;
    private String appChannel;
    private String appSubChannel;

    /**
     * The app version as the running environment holds it, e.g. "1.2(34)", and the channels of
     * the user strategy.
     */
    public static AppInfoData generate() {
        AppInfoData ret = new AppInfoData();
        // optString yields "" rather than null when the environment has no version key.
        ret.appVersion = EnvironmentFactory.getInstance().toJson().optString(EnvironmentFactory.JsonKeys.KEY_APP_VERSION);
        // Needs CrashCore.sUserStrategy to be set before generate runs.
        ret.appChannel = CrashCore.sUserStrategy.getAppChannel();
        ret.appSubChannel = CrashCore.sUserStrategy.getAppSubChannel();
        return ret;
    }

    /**
     * Replaces the generated version.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
