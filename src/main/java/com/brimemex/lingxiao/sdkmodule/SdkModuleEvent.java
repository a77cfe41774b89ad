/*
 * Sends gameplay analytics events to DfgaPlatform and answers device queries for the Unity side.
 * init builds a DfgaConfig with taskId and DFGA_APP_ID, registers it and sets _isSuccess. Every
 * upload goes through the two logEvent overloads, which drop events until that flag is set, so
 * init must run first. The SubmitUserInfo_ methods turn caller maps into string maps under fixed
 * event names, and LogEvent takes a name plus an optional JSON string of variables. The device
 * methods reply through unityInvokeCallback, and onRestart and onDestroy pass lifecycle calls to
 * the platform.
 */
package com.brimemex.lingxiao.sdkmodule;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.common.UserInfoManager;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;
import com.brimemex.lingxiao.utils.AndroidTool;
import com.wellevia.dfga.sdk.AccessType;
import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;
import java.util.Map;

public class SdkModuleEvent extends SdkModuleBase implements ISdkModuleEvent {

    // app id issued by the analytics service for this game
    private static final int DFGA_APP_ID = 1011;

    /**
     * Set only at the end of init, so if initAppInfo throws it stays false and both logEvent
     * overloads keep discarding events.
     */
    private boolean _isSuccess = false;
    /**
     * Used both in the config and in every uploadEvent call, so the two always carry the same task
     * id.
     */
    private int taskId = 11;

    @Override
    public void init(String transcationName, MainActivity context) {
        this.moduleName = transcationName;
        this.context = context;

        AccessType accessType = AccessType.OVERSEA;
        DfgaConfig.Builder builder = new DfgaConfig.Builder();
        // The builder is configured in full before build(), and the task version comes from the
        // installed app version.
        builder.setTaskId(taskId)
                .setAppId(DFGA_APP_ID)
                .setChannelId(4)
                .setTaskVersion(AndroidTool.GetAppVersion(context))
                .setClientLogDomain("clientlog.game-studio.example")
                .setLogxDomain(new String[]{"log1.game-studio.example", "log2.game-studio.example"})
                .setAccessType(accessType)
                .setDebugMode(false);

        DfgaPlatform.getInstance().initAppInfo(context, builder.build());

        _isSuccess = true;
    }

    public void SubmitUserInfo_ROLE_EXIT(Map<String, Object> paramMap) {
    }

    /**
     * Missing keys are not skipped: String.valueOf on a null Object gives the text "null", so a
     * map without "vip_level" uploads vip="null".
     */
    public void SubmitUserInfo_LOGIN(Map<String, Object> paramMap) {
        Map<String, String> eventVar = new HashMap();
        // The uid comes from UserInfoManager rather than from the caller's map.
        eventVar.put("uid", String.valueOf(UserInfoManager.GetInstance().getAccountId()));
        eventVar.put("roleid", String.valueOf(paramMap.get("role_id")));
        eventVar.put("serverid", String.valueOf(paramMap.get("zone_id")));
        eventVar.put("level", String.valueOf(paramMap.get("role_level")));
        eventVar.put("vip", String.valueOf(paramMap.get("vip_level")));

        logEvent("roleLoginSuccess", eventVar);
    }

    public void SubmitUserInfo_LOGIN_ERROR(Map<String, Object> paramMap) {

        Map<String, String> eventVar = new HashMap();
        eventVar.put("uid", String.valueOf(UserInfoManager.GetInstance().getAccountId()));
        eventVar.put("ip", String.valueOf(paramMap.get("server_ip")));
        eventVar.put("port", String.valueOf(paramMap.get("server_port")));
        eventVar.put("error", String.valueOf(paramMap.get("error_code")));
        logEvent("roleLoginError", eventVar);
    }

    /**
     * Uses the same five keys and source fields as the login event, under a different event name.
     */
    public void SubmitUserInfo_CREATE_ROLE(Map<String, Object> paramMap) {
        Map<String, String> eventVar = new HashMap();
        eventVar.put("uid", String.valueOf(UserInfoManager.GetInstance().getAccountId()));
        eventVar.put("roleid", String.valueOf(paramMap.get("role_id")));
        eventVar.put("serverid", String.valueOf(paramMap.get("zone_id")));
        eventVar.put("level", String.valueOf(paramMap.get("role_level")));
        eventVar.put("vip", String.valueOf(paramMap.get("vip_level")));

        logEvent("roleCreateSuccess", eventVar);
    }

    /**
     * Reads the short key names ("roleid", "serverid", "level", "vip") rather than the role_/zone_
     * keys used by the login and create events.
     */
    public void SubmitUserInfo_ROLE_LEVEL_CHANGE(Map<String, Object> paramMap) {
        Map eventVar = new HashMap();
        eventVar.put("uid", String.valueOf(UserInfoManager.GetInstance().getAccountId()));
        eventVar.put("roleid", String.valueOf(paramMap.get("roleid")));
        eventVar.put("serverid", String.valueOf(paramMap.get("serverid")));
        eventVar.put("level", String.valueOf(paramMap.get("level")));
        eventVar.put("vip", String.valueOf(paramMap.get("vip")));
        // The level becomes part of the event name: level 25 gives "roleLevelUpTo25", and a
        // missing level gives "roleLevelUpTonull".
        logEvent("roleLevelUpTo" + paramMap.get("level"), eventVar);
    }

    @Override
    public void LogEventRoleLogin(Map<String, Object> paramMap) {

    }

    @Override
    public void LogEventRoleLoginError(Map<String, Object> paramMap) {

    }

    @Override
    public void LogEventRoleLevel(Map<String, Object> paramMap) {

    }

    @Override
    public void LogEventRoleCreate(Map<String, Object> paramMap) {

    }

    @Override
    public void LogEventRoleLogout(Map<String, Object> paramMap) {

    }

    /**
     * "paramMap" must hold a JSON object string, and each of its values is flattened with
     * getString. For example, {"a":1,"b":true} uploads a="1" and b="true". Without that key, the
     * event goes out with an empty variable map.
     */
    @Override
    public void LogEvent(Map<String, Object> paramMap) {
        String eventName = (String) paramMap.get("eventName");
        if (paramMap.containsKey("paramMap")) {

            String jsonVar = (String) paramMap.get("paramMap");
            JSONObject jsonObject = JSON.parseObject(jsonVar);
            Map<String, String> eventVar = new HashMap<>();
            for (String key : jsonObject.keySet()) {
                eventVar.put(key, jsonObject.getString(key));
            }
            logEvent(eventName, eventVar);
        } else {
            logEvent(eventName);
        }
    }

    /**
     * Returns an empty string, not null, when the platform gives no info map or the map has no
     * "udid" entry.
     */
    public String GetDeviceId() {
        String uuid = "";
        HashMap<String, String> deviceInfo = DfgaPlatform.getInstance().getDeviceInfo(context);
        if (deviceInfo != null && deviceInfo.containsKey("udid")) {
            uuid = deviceInfo.get("udid");
        }
        return uuid;
    }

    /**
     * The platform always gets a map, empty here, never null.
     */
    protected void logEvent(String eventId) {
        if (!_isSuccess) {
            return;
        }
        DfgaPlatform.getInstance().uploadEvent(
                context,
                taskId,
                eventId,
                new HashMap<String, String>());
    }

    /**
     * The caller's map is passed through as is.
     */
    protected void logEvent(String eventId, Map<String, String> eventVar) {
        if (!_isSuccess) {
            return;
        }

        DfgaPlatform.getInstance().uploadEvent(
                context,
                taskId,
                eventId,
                eventVar);

    }

    @Override
    public void onRestart() {
        DfgaPlatform.getInstance().onRestart(this.context);
    }

    @Override
    public void onDestroy() {
        DfgaPlatform.getInstance().dispose(this.context);

    }

    /**
     * The value is null when the platform map lacks the requested key. The reply goes to Unity
     * under "GetDeviceInfo" with both the key and the value.
     */
    public void GetDeviceInfo(Map<String, Object> paramMap) {
        String infoKey = (String) paramMap.get("infoStr");
        String infoVal = DfgaPlatform.getInstance().getDeviceInfo(context).get(infoKey);
        Map<String, Object> callbackParams = new HashMap<>();
        callbackParams.put("infoKey", infoKey);
        callbackParams.put("infoVal", infoVal);
        unityInvokeCallback("GetDeviceInfo", callbackParams);
    }

    /**
     * The result arrives asynchronously through the callback. "extInfo" is left out of the reply
     * when it is null, so the Unity side must handle its absence.
     */
    public void IdentifyAndroidEmulator() {
        DfgaPlatform.getInstance().identifyAndroidEmulator(context, new IDfgaCommonCallback<EmulatorInfo>() {
            @Override
            public void onCallback(EmulatorInfo emulatorInfo) {
                Map<String, Object> callbackParams = new HashMap<>();
                callbackParams.put("type", emulatorInfo.getType());

                String extInfo = emulatorInfo.getExtInfo();
                if (extInfo != null) {
                    callbackParams.put("extInfo", extInfo);
                }

                unityInvokeCallback("IdentifyAndroidEmulator", callbackParams);
            }
        });
    }
}
