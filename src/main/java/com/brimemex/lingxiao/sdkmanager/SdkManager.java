/*
 * Routes string calls to Java modules registered by name and carries their results back through
 * MainActivity.UnitySendMessage to the SdkListener object. invoke parses the params JSON, calls
 * the named public method on the module through ClassUtils, and returns a JSON string with a
 * numeric code plus the result on success. Modules report later results through
 * unityInvokeCallback, which wraps module name, function name and result as JSON. The singleton
 * also forwards every lifecycle callback to each module; init must run first, since the context
 * and module map are filled only there.
 */
package com.brimemex.lingxiao.sdkmanager;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.brimemex.lingxiao.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkManager implements ISdkModuleLifeCycle {
    private static SdkManager instance;

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static SdkManager getInstance() {
        if (instance == null)
            instance = new SdkManager();

        return instance;
    }

    /**
     * Target object and method names passed to UnitySendMessage for call results and init status.
     */
    static final String UNITY_OBJ_NAME = "SdkListener";
    static final String UNITY_INVOKE_CALL_BACK = "InvokeCallBack";
    static final String UNITY_SDK_INIT_CALL_BACK = "SdkInitCallBack";

    private MainActivity context;
    /**
     * Rebuilt from scratch by either init overload.
     */
    private final Map<String, ISdkModule> moduleMap = new HashMap<>();

    /**
     * The list order sets init order; a duplicate name is initialised twice but only the last
     * module stays registered and receives lifecycle calls.
     */
    public void init(MainActivity context, List<Pair<String, ISdkModule>> modules) {
        this.context = context;
        moduleMap.clear();
        for (Pair<String, ISdkModule> module : modules) {
            moduleMap.put(module.first, module.second);
            module.second.init(module.first, this.context);
        }
    }

    /**
     * Initialises from the copy, so init order follows HashMap iteration rather than the caller's
     * map order.
     */
    public void init(MainActivity context, Map<String, ISdkModule> modules) {
        this.context = context;
        moduleMap.clear();
        moduleMap.putAll(modules);
        for (Map.Entry<String, ISdkModule> entry : moduleMap.entrySet()) {
            entry.getValue().init(entry.getKey(), this.context);
        }
    }

    /**
     * Example: ("Ad", "show", "{\"id\":1}") calls the Ad module's public show(Map) with {id=1} and
     * returns {"code":0,"result":...}; an unknown module gives code -1, no matching method gives
     * -2, and an exception thrown inside show gives -5.
     */
    public String invoke(String moduleName, String funcName, String params) {
        logPhone("SdkManager Invoke(" + moduleName + ", " + funcName + ", " + params + ")");
        if (!moduleMap.containsKey(moduleName)) {
            logPhone("SdkManager Invoke Invalid moduleName:" + moduleName);
            return getJSONStringByCode(ErrorCode.FAIL_MODULE_NOT_FOUND);
        }

        Object target = moduleMap.get(moduleName);
        // A name registered with a null module also reports FAIL_MODULE_NOT_FOUND.
        if (target == null) {
            logPhone("SdkManager Invoke module not found:" + moduleName);
            return getJSONStringByCode(ErrorCode.FAIL_MODULE_NOT_FOUND);
        }

        ErrorCode errorCode = ErrorCode.FAIL_UNKNOWN;
        try {
            Map<String, Object> result = new HashMap<>();
            // The parsed JSONObject is passed as the Map argument, and null parsed params make
            // ClassUtils look for a no-argument method; malformed params throw from parseObject
            // and end in the generic catch as FAIL_UNKNOWN.
            Object retObj = ClassUtils.Invoke(target, funcName, JSON.parseObject(params));
            result.put(KEY_CODE, ErrorCode.SUCCESS.getValue());
            result.put(KEY_RESULT, retObj);
            return JSON.toJSONString(result);
        } catch (NoSuchMethodException e) {
            logPhone("SdkManager Invoke NoSuchMethodException");
            errorCode = ErrorCode.FAIL_NO_SUCH_METHOD_EXCEPTION;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            logPhone("SdkManager Invoke IllegalAccessException");
            errorCode = ErrorCode.FAIL_ILLEGAL_ACCESS_EXCEPTION;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            logPhone("SdkManager Invoke InvocationTargetException");
            errorCode = ErrorCode.FAIL_INVOCATION_TARGET_EXCEPTION;
            e.printStackTrace();
        } catch (Exception e) {
            logPhone("SdkManager Invoke Exception");
            errorCode = ErrorCode.FAIL_UNKNOWN;
            e.printStackTrace();
        }
        return getJSONStringByCode(errorCode);
    }

    /**
     * Does nothing before init. The result map is serialised on its own and stored as a string, so
     * the receiver parses twice; for example ("Ad", "show", {ok=true}) sends roughly
     * {"moduleName":"Ad","funcName":"show","result":"{\"ok\":true}"}.
     */
    public void unityInvokeCallback(String moduleName, String funcName, Map<String, Object> result) {
        if (context == null) return;

        Map<String, Object> invokeResult = new HashMap<>();
        invokeResult.put(KEY_MODULE_NAME, moduleName);
        invokeResult.put(KEY_FUNC_NAME, funcName);
        if (result != null) {
            invokeResult.put(KEY_RESULT, JSON.toJSONString(result));
        }

        String jsonStr = JSON.toJSONString(invokeResult);
        logPhone("SdkManager UnityInvokeCallback jsonStr:" + jsonStr);
        context.UnitySendMessage(UNITY_OBJ_NAME, UNITY_INVOKE_CALL_BACK, jsonStr);
    }

    /**
     * Sends the plain string success or failure rather than JSON, and dereferences context
     * directly, so init must have run.
     */
    public void onSdkInitFinished(boolean success) {
        context.UnitySendMessage(UNITY_OBJ_NAME, UNITY_SDK_INIT_CALL_BACK, success ? RESULT_SUCCESS : RESULT_FAILURE);
    }

    /**
     * Logs only after init has set the context.
     */
    private void logPhone(String msg) {
        if (context != null)
            context.LogPhone(msg);
    }

    static final String KEY_MODULE_NAME = "moduleName";
    static final String KEY_FUNC_NAME = "funcName";
    static final String KEY_CODE = "code";
    static final String KEY_RESULT = "result";
    static final String RESULT_SUCCESS = "success";
    static final String RESULT_FAILURE = "failure";

    /**
     * Values written to the code field: 0 for success, negatives for failures, and
     * Integer.MIN_VALUE for anything unclassified.
     */
    enum ErrorCode {
        SUCCESS(0),
        FAIL_MODULE_NOT_FOUND(-1),
        FAIL_NO_SUCH_METHOD_EXCEPTION(-2),
        FAIL_JSON_EXCEPTION(-3),
        FAIL_ILLEGAL_ACCESS_EXCEPTION(-4),
        FAIL_INVOCATION_TARGET_EXCEPTION(-5),
        FAIL_CLASS_NOT_FOUND_EXCEPTION(-6),
        FAIL_UNKNOWN(Integer.MIN_VALUE);

        private final int value;

        ErrorCode(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Failure replies carry only the code, with no result key.
     */
    private static String getJSONStringByCode(ErrorCode errorCode) {
        Map<String, Object> result = new HashMap<>();
        result.put(KEY_CODE, errorCode.getValue());
        return JSON.toJSONString(result);
    }

    /**
     * This and each lifecycle method below forward to every registered module in HashMap order,
     * not registration order; an exception from one module stops the rest from being called.
     */
    @Override
    public void onAttachedToWindow() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onDetachedFromWindow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onRestart() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onRestart();
        }
    }

    @Override
    public void onStart() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onStart();
        }
    }

    @Override
    public void onResume() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onResume();
        }
    }

    @Override
    public void onPause() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onPause();
        }
    }

    @Override
    public void onStop() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The non-short-circuit OR lets every module see the key even after one handled it; the
        // result is true if any module returns true.
        boolean rlt = false;
        for (ISdkModule module : this.moduleMap.values()) {
            rlt |= module.onKeyDown(keyCode, event);
        }

        return rlt;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every module receives every permission result, so each must filter by requestCode
        // itself.
        for (ISdkModule module : this.moduleMap.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        for (ISdkModule module : this.moduleMap.values()) {
            module.onLowMemory();
        }
    }
}
