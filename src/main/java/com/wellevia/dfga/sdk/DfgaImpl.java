/*
 * Implements the SDK API on top of the base class's local logging. Most methods first call the
 * matching base method and then hand off to singleton managers for uploads, scene and device info,
 * data collection switches, stored preferences and emulator detection. Methods that take a task id
 * upload only when the context is non-null and the task id is at least 1. The WithoutTaskId
 * variants use the fixed task id 8 instead. Emulator results go from a network check into an
 * in-memory cache and a stored JSON string, which the synchronous lookup reads back.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.common.CommonConstants;
import com.wellevia.dfga.sdk.event.upload.UploadManager;
import com.wellevia.dfga.sdk.manager.ApplicationHolder;
import com.wellevia.dfga.sdk.manager.DataCollectSwitch;
import com.wellevia.dfga.sdk.manager.DeviceInfoCollector;
import com.wellevia.dfga.sdk.manager.EmulatorCache;
import com.wellevia.dfga.sdk.manager.ExtraDeviceInfo;
import com.wellevia.dfga.sdk.manager.PreferenceStore;
import com.wellevia.dfga.sdk.manager.SceneIdHelper;
import com.wellevia.dfga.sdk.manager.SdkInitializer;
import com.wellevia.dfga.sdk.manager.SessionRestarter;
import com.wellevia.dfga.sdk.net.JsonUtil2;
import com.wellevia.dfga.sdk.net.ResponseCallback;
import com.wellevia.dfga.sdk.net.EmulatorVerifier;
import com.wellevia.dfga.sdk.net.StandardBaseResult;
import com.wellevia.dfga.sdk.utils.ContextInitializer;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.DeviceUtilsExtra;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class DfgaImpl extends DfgaBaseImpl {
    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> extraDeviceInfoMap) {
        super.addExtraDeviceInfo(context, extraDeviceInfoMap);
        // The base call only logs the method name; the map goes to ExtraDeviceInfo without any
        // check.
        ExtraDeviceInfo.getInstance().addExtraDeviceInfo(extraDeviceInfoMap);
    }

    @Override
    public void disableDataCollect(Context context) {
        // There is no base call here, so disabling collection is not logged locally; the same
        // holds for enableDataCollect and openPrivacyModel.
        DataCollectSwitch.getInstance().disable();
    }

    @Override
    public void dispose(Context context) {
        super.dispose(context);
    }

    @Override
    public void enableDataCollect(Context context) {
        DataCollectSwitch.getInstance().enable();
    }

    @Override
    public void enterGameScene(Context context, int taskId, String scene, int sceneId, Map<String, String> extrasMap) {
        super.enterGameScene(context, taskId, scene, sceneId, extrasMap);
        // The caller's map is modified: "scene" is added to it, or to a fresh map when null was
        // passed.
        if (extrasMap == null) {
            extrasMap = new HashMap<>();
        }
        extrasMap.put("scene", scene);
        // This goes through the five-argument uploadEvent, so the base layer logs both
        // enterGameScene and an uploadEvent call. The upload is skipped for a null context or a
        // task id below 1.
        uploadEvent(context, taskId, "enterScenarioPerformance", extrasMap, 2);

        // The scene id is updated after the upload call, and exitGameScene resets it to the
        // default.
        ExtraDeviceInfo.getInstance().updateSceneId(context, sceneId);
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        super.exitGameScene(context, taskId);
        // A fresh empty map is passed, so the exit event carries no extras.
        uploadEvent(context, taskId, "exitScenarioPerformance", new HashMap<String, String>(), 2);

        ExtraDeviceInfo.getInstance().updateSceneId(context, SceneIdHelper.getDefaultSceneId(context));
    }

    @Override
    public void gameLoginError(Context context, int taskId,
                               String url, String netErrCode, String errMsg) {
        // The url is passed as the domain argument, so an empty url is reported locally as a
        // missing domain.
        super.reportError(context, taskId, url, netErrCode, errMsg, "gameLoginError", 1005);

        if (context != null && taskId >= 1) {
            // The error kind string is "login" here and "mxsupdate" in gameUpdateError; the other
            // fields pass through unchanged.
            UploadManager.getInstance().uploadGameError(context, "login",
                    taskId, url, netErrCode, errMsg, 2);
        }
    }

    @Override
    public void gameUpdateError(Context context, int taskId,
                               String url, String netErrCode, String errMsg) {
        super.reportError(context, taskId, url, netErrCode, errMsg, "gameUpdateError", 1014);

        if (context != null && taskId >= 1) {
            UploadManager.getInstance().uploadGameError(context, "mxsupdate",
                    taskId, url, netErrCode, errMsg, 2);
        }
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        // The base result is discarded; only its logging and context check matter here.
        super.getDeviceInfo(context);
        if (context == null) {
            return new HashMap<>();
        }
        // Device info is returned only once a device UUID already exists; before that, as with a
        // null context, an empty map comes back.
        String deviceUUID = DeviceUtilsExtra.getExistDeviceUUID(context);
        if (!TextUtils.isEmpty(deviceUUID)) {
            HashMap<String, String> deviceInfo = DeviceInfoCollector.getInstance().getDeviceInfo(context);
            // putAll lets extra entries replace collector entries that have the same key.
            deviceInfo.putAll(ExtraDeviceInfo.getInstance().getExtraDeviceInfo());
            return deviceInfo;
        }
        return new HashMap<>();
    }

    @Override
    public boolean hasFinishedInit() {
        return SdkInitializer.hasFinishedInit();
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        // Reads only the stored JSON and never touches the network; the async overload writes this
        // key only for results of type 1.
        String res = PreferenceStore.get(context, CommonConstants.EMULATOR_INFO_KEY, "");
        if (TextUtils.isEmpty(res)) {
            // Get default emulator
            return new EmulatorInfo(3, "");
        }
        // A string that JsonUtil2 cannot turn into an EmulatorInfo gets the same fallback as an
        // empty one.
        EmulatorInfo emulatorInfo = JsonUtil2.fromJson(res, EmulatorInfo.class);
        if (emulatorInfo == null) {
            // Get default emulator
            return new EmulatorInfo(3, "");
        }
        return emulatorInfo;
    }

    @Override
    public void identifyAndroidEmulator(final Context context, final IDfgaCommonCallback<EmulatorInfo> callback) {
        super.identifyAndroidEmulator(context, callback);

        //First check the cache
        if (EmulatorCache.getInstance().isLoaded()) {
            // Once the cache is loaded, each call is answered from memory on the calling thread. A
            // load that stored no info yields the fallback EmulatorInfo(3, "").
            EmulatorInfo emulatorInfo = EmulatorCache.getInstance().getEmulatorInfo();
            if (emulatorInfo == null) {
                // Get default emulator
                emulatorInfo = new EmulatorInfo(3, "");
            }
            // The callback is used without a null check on every path, so callers must supply one.
            callback.onCallback(emulatorInfo);
            return;
        }

        // The network check runs only while the cache is not loaded.
        EmulatorVerifier.verify(context, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.d("verifyEmulator result: " + s);
                StandardBaseResult<EmulatorInfo> standardBaseResult = JsonUtil2
                        .fromJson(s, new TypeToken<StandardBaseResult<EmulatorInfo>>() {});
                // A result counts as valid only when it parsed, its result code is 0 and it
                // carries data.
                if (standardBaseResult != null && standardBaseResult.getResult() == 0 && standardBaseResult.getData() != null) {
                    //只存储模拟器的信息
                    if (standardBaseResult.getData().getType() == 1) {
                        // Only type 1 data is cached, persisted and marks the cache loaded. Other
                        // valid types reach the callback but leave the cache unloaded, so the next
                        // call verifies again.
                        EmulatorCache.getInstance().setLoaded(true);
                        EmulatorCache.getInstance().setEmulatorInfo(standardBaseResult.getData());
                        PreferenceStore.put(context, CommonConstants.EMULATOR_INFO_KEY, JsonUtil2.toJson(standardBaseResult.getData()));
                    }
                    callback.onCallback(standardBaseResult.getData());
                } else {
                    //Loading is complete, indicating that the DFGA interface has been requested.
                    EmulatorCache.getInstance().setLoaded(true);
                    //Get default emulator
                    callback.onCallback(new EmulatorInfo(3, ""));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // An error leaves the cache unloaded, so a later call retries the check.
                Logger.d("verifyEmulator error: " + throwable.getMessage());
                //Get default emulator
                callback.onCallback(new EmulatorInfo(3, ""));
            }
        });
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // The base call runs first because it creates the reporter that the other base methods
        // depend on.
        super.initAppInfo(context, dfgaConfig);
        ContextInitializer.init(context);
        if (dfgaConfig != null) {
            // Debug flags from the config apply only while Logger is not already in debug mode, so
            // a config cannot switch off debug logging that is already on.
            if (!Logger.isDebugMode()) {
                Logger.setDebug(dfgaConfig.debugMode);
                DeviceUtils.setDebug(dfgaConfig.debugMode);
            }
            // An appId of 0 returns before SdkInitializer.init; the base layer has already
            // reported it locally.
            if (dfgaConfig.appId == 0) {
                Logger.w("---DfgaImpl---illegal param appId = " + dfgaConfig.appId);
                return;
            }
            SdkInitializer.init(context, dfgaConfig);
        } else {
            Logger.e("---DfgaImpl---DfgaConfig can not be null");
        }
    }

    @Override
    public boolean isInit() {
        return SdkInitializer.isInit();
    }

    @Override
    public void onRestart(Context context) {
        // The context is unused; the restart goes straight to SessionRestarter without local
        // logging.
        SessionRestarter.getInstance().onRestart();
    }

    @Override
    public void openPrivacyModel(Context context) {
        DataCollectSwitch.getInstance().openPrivacyModel();
    }

    @Override
    public void setApplication(Application application) {
        ApplicationHolder.getInstance().setApplication(application);
    }

    @Override
    public void setCpuInfo(Context context, String cpuInfo) {
        // Stored under fixed preference keys; these setters and stopReporting skip the base
        // logging layer.
        PreferenceStore.put(context, "preference_cpu_info", cpuInfo);
    }

    @Override
    public void setGpuInfo(Context context, String gpuInfo) {
        PreferenceStore.put(context, "preference_gpu_info", gpuInfo);
    }

    @Override
    public void stopReporting(Context context, boolean isStop) {
        PreferenceStore.put(context, "dfga_one_stop_reporting", Boolean.valueOf(isStop));
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey,
                            Map<String, String> extrasMap) {
        // The four-argument form sets edpt to 2.
        uploadEvent(context, taskId, eventKey, extrasMap, 2);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey,
                            Map<String, String> extrasMap, int edpt) {
        super.uploadEvent(context, taskId, eventKey, extrasMap); // 本地上报
        // Local logging runs on every call, but the upload needs a non-null context, a task id of
        // at least 1 and a non-empty event key. For example, task id 0 is logged and checked
        // locally but never uploaded.
        if (context != null && taskId >= 1 && !TextUtils.isEmpty(eventKey)) {
            UploadManager.getInstance().uploadEvent(context, taskId, eventKey, extrasMap, edpt);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> extrasMap) {
        uploadEventWithoutTaskId(context, eventKey, extrasMap, 2);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> extrasMap, int edpt) {
        // The fixed task id 8 is used for both the local check and the upload, so only the context
        // and the event key can block the upload.
        super.uploadEvent(context, 8, eventKey, extrasMap); // 本地上报
        if (context != null && !TextUtils.isEmpty(eventKey)) {
            UploadManager.getInstance().uploadEvent(context, 8, eventKey, extrasMap, edpt);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String requestUrl,
                                 String netRespCode, int netDelay, Map<String, String> jsonResultMap) {
        super.uploadNetCorrect(context, taskId, requestUrl, netRespCode,
                netDelay, jsonResultMap); // 本地上报
        // Unlike uploadEvent, there is no key check here: a null or empty url is still uploaded
        // when the context and task id pass.
        if (context != null && taskId >= 1) {
            UploadManager.getInstance().uploadNetCorrect(context, taskId, requestUrl, netRespCode,
                    netDelay, jsonResultMap, 2);
        }
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String requestUrl,
                                              String netRespCode, int netDelay, Map<String, String> jsonResultMap) {
        super.uploadNetCorrect(context, 8, requestUrl, netRespCode,
                netDelay, jsonResultMap); // 本地上报
        // The fixed task id 8 always passes the task id test, so only a null context stops the
        // upload.
        if (context == null) {
            return;
        }
        UploadManager.getInstance().uploadNetCorrect(context, 8, requestUrl, netRespCode,
                netDelay, jsonResultMap, 2);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String requestUrl,
                               String netRespCode, String netErrCode, String netLib,
                               String netLibVersion, Map<String, String> jsonResultMap) {
        super.uploadNetError(context, taskId, requestUrl, netRespCode,
                netErrCode, netLib, netLibVersion, jsonResultMap); // 本地上报
        // Same gate as uploadNetCorrect; netLib and netLibVersion pass through unchecked.
        if (context != null && taskId >= 1) {
            UploadManager.getInstance().uploadNetError(context, taskId, requestUrl, netRespCode,
                    netErrCode, netLib, netLibVersion, jsonResultMap, 2);
        }
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String requestUrl,
                                            String netRespCode, String netErrCode, String netLib,
                                            String netLibVersion, Map<String, String> jsonResultMap) {
        super.uploadNetError(context, 8, requestUrl, netRespCode,
                netErrCode, netLib, netLibVersion, jsonResultMap); // 本地上报
        // As with the variant for successful results, only a null context blocks the upload under
        // task id 8.
        if (context == null) {
            return;
        }
        UploadManager.getInstance().uploadNetError(context, 8, requestUrl, netRespCode,
                netErrCode, netLib, netLibVersion, jsonResultMap, 2);
    }
}
