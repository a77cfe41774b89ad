/*
 * Singleton that starts the crash SDK at most once per process. `init` stores the context and
 * strategy, captures the environment and sets up networking. It then fetches a device id, and only
 * in that callback asks the server whether to enable. The response's switch mask decides whether
 * logging is on and which crash handlers are created through a reflective factory and initialized.
 * Extra info is kept in a volatile field for later readers.
 */
package com.brimemex.android.library.crashsdk.sys;

import android.content.Context;
import android.os.SystemClock;

import com.brimemex.android.library.crashsdk.anr.ANRCrashHandler;
import com.brimemex.android.library.crashsdk.environment.EnvironmentFactory;
import com.brimemex.android.library.crashsdk.javacrash.JavaCrashHandler;
import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashHandler;
import com.brimemex.android.library.crashsdk.net.InitCallback;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.net.SwitchMask;
import com.brimemex.android.library.crashsdk.net.json.ResponseJSON;
import com.brimemex.android.library.crashsdk.open.UserStrategy;
import com.brimemex.android.library.crashsdk.sigquit.SigQuitCrashHandler;
import com.brimemex.android.library.crashsdk.util.CommonUtils;
import com.brimemex.android.library.crashsdk.util.ConfigLoader;
import com.brimemex.android.library.crashsdk.util.InitTimeRecorder;

/**
 * CrashSDK 核心
 */
public enum CrashCore {
    /**
     * 唯一实例
     */
    INSTANCE;

    private final static Logger2 LOG = Logger2.create("CrashSDK.CrashCore");

    /**
     * `initNetCore` reads this static context, so it depends on `init` having assigned it first.
     */
    public static Context sContext;
    /**
     * The flag is set before any work, so a later call returns immediately even if the first call
     * failed partway.
     */
    private volatile static boolean sInitialized = false;

    /**
     * Volatile because `reportExtraInfo` and `getExtraInfo` may run on different threads, and
     * readers should see the latest assignment.
     */
    private volatile String sExtraInfo;

    public static UserStrategy sUserStrategy;

    // 崩溃时额外保存的文件
    public String extraFilePath;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public long extraFileMaxSize = 2 * 1024 * 1024; // 文件最大大小
    public String extraFileState = CommonUtils.buildCodeJson(0);

    /**
     * 初始化
     *
     * @param pContext    上下文
     * @param platform    基础信息
     * @param userStrategy 用户策略
     */
    public synchronized void init(Context pContext, NetCoreAPI.Net platform, UserStrategy userStrategy) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        LOG.debug("METHOD.init");
        sUserStrategy = userStrategy;
        sContext = pContext;
        // Records uptime, not wall-clock time, at the moment `init` first runs.
        InitTimeRecorder.setProcessStartTime(pContext, SystemClock.uptimeMillis());

        EnvironmentFactory.getInstance().capture();

        NetCoreAPI.INSTANCE.initNet(platform);
        // The network app init waits until the config loader calls onComplete, so no handler is
        // installed before then.
        ConfigLoader.fetchDeviceId(pContext, platform, new ConfigLoader.ConfigCallback() {
            @Override
            public void onComplete() {
                initNetCore();
            }
        });
    }

    private void initNetCore() {
        NetCoreAPI.INSTANCE.initApp(sContext, new InitCallback() {

            @Override
            public void onSuccess(ResponseJSON response) {
                LOG.debug("init.onSuccess：" + response);
                // Only a non-null response with code 0 proceeds; anything else, including null, is
                // logged as an init failure.
                if (response != null && response.getCode() == 0) {
                    if (response.getData() != null && response.getData().getStatus()) {
                        LOG.debug("CrashSDK switch turn on, wsm = " + response.getData().getMsw());
                        // Arguments 1, 2 and 4 gate logging, the Java/native/SIGQUIT handler group
                        // and the ANR handler, respectively.
                        SwitchMask switchMask = new SwitchMask(response.getData().getMsw());
                        Logger2.setEnabled(switchMask.isEnabled(1));

                        // Handlers are created through reflection, which is how classes with
                        // private constructors such as `SigQuitCrashHandler` get instantiated.
                        CrashHandlerFactory factory = new ReflectiveCrashHandlerFactory();

                        if (switchMask.isEnabled(2)) {
                            // These three are initialized in this order, all gated by the same
                            // mask check.
                            factory.createHandler(JavaCrashHandler.class).init();
                            factory.createHandler(NativeCrashHandler.class).init();
                            factory.createHandler(SigQuitCrashHandler.class).init();
                        }

                        if (switchMask.isEnabled(4)) {
                            factory.createHandler(ANRCrashHandler.class).init();
                        }
                    } else {
                        LOG.error("CrashSDK switch turn off.");
                    }

                } else {
                    LOG.error("CrashSDK init.Failure");
                }
            }

            @Override
            public void onFailure(String cause) {
                LOG.debug("init.onFailure：" + cause);
                LOG.error("CrashSDK init.Failure");
            }
        });
    }

    /**
     * 记录额外信息
     * @param info 额外信息
     */
    public void reportExtraInfo(String info) {
        LOG.debug("METHOD.reportExtraInfo");
        // A later call overwrites the value, so only the most recent info is kept.
        sExtraInfo = info;
    }

    public String getExtraInfo() {
        return sExtraInfo;
    }
}
