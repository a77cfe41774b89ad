/*
 * Handles the local checking and logging part of each public API call. Each method copies its
 * arguments into an ordered map and passes the map to a ReportSink through logCall. It also runs
 * the sink's context and task-id checks, plus a few argument checks of its own. Only initAppInfo
 * creates the sink; until then every other method returns at once, and getDeviceInfo returns null.
 * Subclasses call these methods first and then do the real work.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.report.EventReporter;
import com.wellevia.dfga.sdk.report.ReportSink;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class DfgaBaseImpl implements DfgaApi {
    /**
     * Set by initAppInfo. The reporter is built from the value held at the first initialization
     * only, because later calls find the reporter already set.
     */
    protected Context appContext;

    /**
     * Volatile, so the double-checked creation in initReporter hands a fully constructed sink to
     * other threads.
     */
    private volatile ReportSink reporter;

    private void initReporter() {
        if (reporter == null) {
            synchronized (this) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two sinks.
                if (reporter == null) {
                    reporter = new EventReporter(appContext);
                }
            }
        }
    }

    /**
     * Expects the reporter to exist already: callers either return early while it is null or
     * create it first, as initAppInfo does.
     */
    private void reportWithTask(int taskId, int debugCode, String message, Map<String, String> params) {
        reporter.reportProblem(String.valueOf(taskId), debugCode, message, params);
    }

    /**
     * Shared by the subclass's game error methods, each passing its own method name and debug
     * code; the domain argument carries the request url there.
     */
    public void reportError(Context context, int taskId, String domain, String errorCode, String errorMsg, String method, int debugCode) {
        if (reporter == null) {
            return;
        }

        // LinkedHashMap keeps insertion order, so the logged fields appear in the order they are
        // put.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", method);
        paramsMap.put("taskId", taskId + "");
        paramsMap.put("domain", domain);
        paramsMap.put("errorCode", errorCode);
        paramsMap.put("errorMessage", errorMsg);

        reporter.logCall(paramsMap);
        reporter.checkContext(context, taskId, debugCode, paramsMap);
        reporter.checkTaskId(taskId, debugCode, paramsMap);

        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(domain)) {
            reportWithTask(taskId, debugCode, "domain or url is null!!!", paramsMap);
        }
    }

    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> extraDeviceInfoMap) {
        if (reporter == null) {
            return;
        }

        // Only the method name is logged; the device info map itself is neither checked nor
        // recorded here.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "addExtraDeviceInfo");

        reporter.logCall(paramsMap);
    }

    @Override
    public void dispose(Context context) {
        if (reporter == null) {
            return;
        }

        reporter.dispose();
    }

    @Override
    public void enterGameScene(Context context, int taskId, String scene, int sceneId, Map<String, String> extrasMap) {
        if (reporter == null) {
            return;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "enterGameScene");

        reporter.logCall(paramsMap);
    }

    @Override
    public void exitGameScene(Context context, int taskId) {
        if (reporter == null) {
            return;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "exitGameScene");

        reporter.logCall(paramsMap);
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        if (reporter == null) {
            return null;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "getDeviceInfo");

        reporter.logCall(paramsMap);
        // The context is checked with task id 0 and code 2000. The result here is always null, and
        // the subclass builds the real map.
        reporter.checkContext(context, 0, 2000, paramsMap);

        return null;
    }

    @Override
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback) {
        if (reporter == null) {
            return;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "identifyAndroidEmulator");

        reporter.logCall(paramsMap);
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // This runs before any null-reporter guard, so it is the one call that works on a fresh
        // instance; the context must be non-null because getApplicationContext is called on it.
        appContext = context.getApplicationContext();
        initReporter();

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "initAppInfo");

        // early return to avoid NPE
        if (dfgaConfig == null) {
            // A missing config is reported under the fixed task id 8 with code 1000, and the map
            // is still logged before returning.
            paramsMap.put("taskId", String.valueOf(8));
            reportWithTask(8, 1000, "dfgaConfig is null!!!", paramsMap);
            reporter.logCall(paramsMap);
            return;
        }

        paramsMap.put("appId", String.valueOf(dfgaConfig.appId));
        paramsMap.put("channel", String.valueOf(dfgaConfig.channelId));
        paramsMap.put("accessType", dfgaConfig.accessType.name());

        // The config's deprecated taskId field is not consulted; this validation uses task id 8.
        reporter.checkTaskId(8, 1000, paramsMap);

        if (dfgaConfig.appId == 0) {
            reportWithTask(8, 1000, "appId is 0!!!", paramsMap);
        }

        // Unlike the other methods, logCall runs last here, so the logged map already holds the
        // config fields.
        reporter.logCall(paramsMap);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extrasMap) {
        if (reporter == null) {
            return;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "uploadEvent");
        paramsMap.put("taskId", String.valueOf(taskId));
        paramsMap.put("eventKey", eventKey);

        reporter.logCall(paramsMap);
        // Each upload method checks with its own debug code: 1001 for events, 1002 for successful
        // network results and 1003 for network errors.
        reporter.checkContext(context, taskId, 1001, paramsMap);
        reporter.checkTaskId(taskId, 1001, paramsMap);

        if (TextUtils.isEmpty(eventKey)) {
            reportWithTask(taskId, 1001, "eventKey is null!!!", paramsMap);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String requestUrl, String netRespCode,
                                 int netDelay, Map<String, String> jsonResultMap) {
        if (reporter == null) {
            return;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "uploadNetCorrect");
        paramsMap.put("taskId", String.valueOf(taskId));
        paramsMap.put("url", requestUrl);
        paramsMap.put("responseCode", netRespCode);
        paramsMap.put("netDelay", String.valueOf(netDelay));

        reporter.logCall(paramsMap);
        reporter.checkContext(context, taskId, 1002, paramsMap);
        reporter.checkTaskId(taskId, 1002, paramsMap);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String requestUrl, String netRespCode, String netErrCode,
                               String netLib, String netLibVersion, Map<String, String> jsonResultMap) {
        if (reporter == null) {
            return;
        }

        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("method", "uploadNetError");
        paramsMap.put("taskId", String.valueOf(taskId));
        paramsMap.put("url", requestUrl);
        paramsMap.put("responseCode", netRespCode);
        paramsMap.put("netErrorCode", netErrCode);
        paramsMap.put("netLib", netLib);
        paramsMap.put("netLibVersion", netLibVersion);

        reporter.logCall(paramsMap);
        reporter.checkContext(context, taskId, 1003, paramsMap);
        reporter.checkTaskId(taskId, 1003, paramsMap);
    }
}
