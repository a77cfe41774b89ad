/*
 * Records the config at init, sets the default scene id, then asks for the device id. The id
 * arrives later through a listener, which forwards it to the config's callback and only then marks
 * init finished. isInit is true as soon as init runs; hasFinishedInit turns true only after the
 * device id has come back.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

/**
 * Keeps the config that the uploads use and obtains the device id.
 */
public class SdkInitializer {
    /**
     * volatile, so a value written on one thread is seen by readers on any other.
     */
    private static volatile DfgaConfig config;
    private static volatile boolean finishedInit;

    public static void init(Context context, final DfgaConfig dfgaConfig) {
        config = dfgaConfig;
        ExtraDeviceInfo.getInstance().updateSceneId(context, SceneIdHelper.getDefaultSceneId(context));
        DeviceUtils.getDeviceUUID(context, BaseframeworkAccessType.valueOf(dfgaConfig.accessType.name()),
                new MiitSDKListener() {
                    @Override
                    public void onMiitSDKFinishValidation(String deviceId) {
                        if (dfgaConfig.onGetUUIDCallback != null) {
                            dfgaConfig.onGetUUIDCallback.onCallback(deviceId);
                        }
                        finishedInit = true;
                    }
                });
    }

    public static boolean isInit() {
        return config != null;
    }

    public static boolean hasFinishedInit() {
        return finishedInit;
    }

    /**
     * The config of the last init, or null before init.
     */
    public static DfgaConfig getConfig() {
        return config;
    }
}
