/*
 * Declares the analytics entry points: initialisation and lifecycle, switches for data collection
 * and reporting, device and emulator information, game scenes, and event and network uploads.
 * Almost every call takes a Context. Many uploads come in pairs, one tagged with a taskId and one
 * without. Further overloads add an int edpt value. Only the interface is declared here, and
 * DfgaPlatform hands out its single implementation.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics SDK's public API, reached through DfgaPlatform.getInstance().
 */
public interface DfgaApi {
    void initAppInfo(Context context, DfgaConfig dfgaConfig);

    boolean isInit();

    boolean hasFinishedInit();

    void setApplication(Application application);

    void onRestart(Context context);

    void dispose(Context context);

    void enableDataCollect(Context context);

    void disableDataCollect(Context context);

    void openPrivacyModel(Context context);

    void stopReporting(Context context, boolean isStop);

    HashMap<String, String> getDeviceInfo(Context context);

    void addExtraDeviceInfo(Context context, Map<String, String> extraDeviceInfoMap);

    void setCpuInfo(Context context, String cpuInfo);

    void setGpuInfo(Context context, String gpuInfo);

    EmulatorInfo identifyAndroidEmulator(Context context);

    /**
     * This overload delivers the verdict through IDfgaCommonCallback, whereas the one above
     * returns it directly.
     */
    void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback);

    void enterGameScene(Context context, int taskId, String scene, int sceneId, Map<String, String> extrasMap);

    void exitGameScene(Context context, int taskId);

    void gameLoginError(Context context, int taskId, String url, String netErrCode, String errMsg);

    void gameUpdateError(Context context, int taskId, String url, String netErrCode, String errMsg);

    void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extrasMap);

    void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extrasMap, int edpt);

    /**
     * Same as uploadEvent but with no taskId argument.
     */
    void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> extrasMap);

    void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> extrasMap, int edpt);

    /**
     * netDelay is an int, and jsonResultMap carries extra string pairs for the report.
     */
    void uploadNetCorrect(Context context, int taskId, String requestUrl, String netRespCode,
                          int netDelay, Map<String, String> jsonResultMap);

    void uploadNetCorrectWithoutTaskId(Context context, String requestUrl, String netRespCode,
                                       int netDelay, Map<String, String> jsonResultMap);

    /**
     * The error variant adds the error code, plus the name and version of the network library
     * used.
     */
    void uploadNetError(Context context, int taskId, String requestUrl, String netRespCode, String netErrCode,
                        String netLib, String netLibVersion, Map<String, String> jsonResultMap);

    void uploadNetErrorWithoutTaskId(Context context, String requestUrl, String netRespCode, String netErrCode,
                                     String netLib, String netLibVersion, Map<String, String> jsonResultMap);
}
