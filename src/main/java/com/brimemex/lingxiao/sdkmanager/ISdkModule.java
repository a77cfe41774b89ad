/*
 * A lifecycle-aware module that SdkManager initialises with its registered name and activity.
 */
package com.brimemex.lingxiao.sdkmanager;

import com.brimemex.lingxiao.MainActivity;

public interface ISdkModule extends ISdkModuleLifeCycle {
    void init(String moduleName, MainActivity context);
}
