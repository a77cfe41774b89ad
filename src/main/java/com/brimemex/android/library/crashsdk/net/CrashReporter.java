/*
 * Contract for registering the app with the crash service and then reporting one crash dump with
 * its extra data.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;

import java.io.File;
import java.util.Map;

public interface CrashReporter {
    void initApp(Context context, InitCallback callback);

    void reportCrash(Context context, int originalVersion, File file__dump, File file__log_dir, Map<String, Object> map, InitCallback callback);
}
