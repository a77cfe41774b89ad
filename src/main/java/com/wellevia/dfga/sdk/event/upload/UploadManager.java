/*
 * Every public upload builds a record through newRecord, which checks the config and the stop flag
 * and fills the common fields. The upload then adds its own fields and hands the record to send.
 * send converts the record to JSON on the calling thread, builds one URL per domain, and posts on
 * HttpSender's executor, trying the URLs in order until one succeeds. Failures are only logged:
 * nothing is retried or stored.
 */
package com.wellevia.dfga.sdk.event.upload;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.manager.DeviceInfoCollector;
import com.wellevia.dfga.sdk.manager.ExtraDeviceInfo;
import com.wellevia.dfga.sdk.manager.PreferenceStore;
import com.wellevia.dfga.sdk.manager.SdkInitializer;
import com.wellevia.dfga.sdk.manager.SessionRestarter;
import com.wellevia.dfga.sdk.net.HttpSender;
import com.wellevia.dfga.sdk.net.JsonUtil2;
import com.wellevia.dfga.sdk.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends records to the log servers of the config: events to the client-log domain, errors and
 * network reports to the first logx domain that takes them. Each record carries the config's
 * ids, the session and the device info as they are at the call.
 */
public class UploadManager {
    /**
     * An eager singleton that holds no state of its own. Its results depend on SdkInitializer's
     * config, the preference store and the collectors.
     */
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> extras, int edpt) {
        Map<String, Object> record = newRecord(context, "event", taskId, edpt);
        if (record == null) {
            return;
        }
        record.put("eventKey", eventKey);
        record.put("extras", extras);
        // Events are given only one domain, so a failed post is logged and the event is lost.
        send(context, record, SdkInitializer.getConfig().clientLogDomain);
    }

    public void uploadGameError(Context context, String errorType, int taskId, String url,
                                String netErrCode, String errMsg, int edpt) {
        Map<String, Object> record = newRecord(context, "gameError", taskId, edpt);
        if (record == null) {
            return;
        }
        record.put("errorType", errorType);
        record.put("url", url);
        record.put("netErrCode", netErrCode);
        record.put("errMsg", errMsg);
        // Only one domain is passed here, so send's loop makes a single attempt.
        send(context, record, SdkInitializer.getConfig().logxDomain);
    }

    public void uploadNetCorrect(Context context, int taskId, String requestUrl, String netRespCode,
                                 int netDelay, Map<String, String> extras, int edpt) {
        Map<String, Object> record = newRecord(context, "netCorrect", taskId, edpt);
        if (record == null) {
            return;
        }
        record.put("url", requestUrl);
        record.put("netRespCode", netRespCode);
        // netDelay is stored as an Integer rather than a string.
        record.put("netDelay", netDelay);
        record.put("extras", extras);
        send(context, record, SdkInitializer.getConfig().logxDomain);
    }

    public void uploadNetError(Context context, int taskId, String requestUrl, String netRespCode,
                               String netErrCode, String netLib, String netLibVersion,
                               Map<String, String> extras, int edpt) {
        Map<String, Object> record = newRecord(context, "netError", taskId, edpt);
        if (record == null) {
            return;
        }
        record.put("url", requestUrl);
        record.put("netRespCode", netRespCode);
        record.put("netErrCode", netErrCode);
        record.put("netLib", netLib);
        record.put("netLibVersion", netLibVersion);
        record.put("extras", extras);
        send(context, record, SdkInitializer.getConfig().logxDomain);
    }

    /**
     * Null, and nothing is sent, before init or after stopReporting(true).
     */
    private Map<String, Object> newRecord(Context context, String type, int taskId, int edpt) {
        DfgaConfig config = SdkInitializer.getConfig();
        if (config == null) {
            Logger.w("not initialised, " + type + " dropped");
            return null;
        }
        // The flag is read from preferences for every record, so a change applies to the next
        // upload without a restart.
        if (PreferenceStore.getBoolean(context, "dfga_one_stop_reporting", false)) {
            Logger.d("reporting stopped, " + type + " dropped");
            return null;
        }
        // A new map per record. Callers add their own keys afterwards, and none of those keys
        // match the common ones.
        Map<String, Object> record = new HashMap<>();
        record.put("type", type);
        record.put("appId", config.appId);
        record.put("channelId", config.channelId);
        record.put("taskId", taskId);
        record.put("taskVersion", config.taskVersion);
        // config.accessType must be non-null, or name() throws; it gives MAIN_LAND or OVERSEA.
        record.put("accessType", config.accessType.name());
        record.put("sessionId", SessionRestarter.getInstance().getSessionId());
        // The time is taken when the record is built, before any network delay.
        record.put("time", System.currentTimeMillis());
        record.put("edpt", edpt);
        Map<String, String> device = DeviceInfoCollector.getInstance().getDeviceInfo(context);
        // The extras are merged after the collected fields, so a game key such as "model"
        // overrides the collected value. The extras and sceneId are added even when collection is
        // off. getDeviceInfo returns a new map each call, so this merge changes no shared state.
        device.putAll(ExtraDeviceInfo.getInstance().getExtraDeviceInfo());
        record.put("device", device);
        return record;
    }

    /**
     * The record is turned to JSON here, so later changes to the caller's maps do not reach it.
     */
    private void send(Context context, Map<String, Object> record, String... domains) {
        final List<String> urls = new ArrayList<>();
        for (String domain : domains) {
            // Each domain becomes baseUrl + "/log". The list is built on the caller's thread
            // before the task is submitted.
            urls.add(HttpSender.baseUrl(context, domain) + "/log");
        }
        // Serialised on the caller's thread, so a large extras map costs time there.
        final String json = JsonUtil2.toJson(record);
        HttpSender.submit(new Runnable() {
            @Override
            public void run() {
                // Domains are tried in the order given, and the first post that returns without
                // IOException ends the loop. If every post fails, the record is dropped after each
                // failure is logged.
                for (String url : urls) {
                    try {
                        HttpSender.post(url, json);
                        return;
                    } catch (IOException e) {
                        // Only IOException is caught; any other exception from post ends the loop
                        // at once.
                        Logger.w("upload to " + url + " failed: " + e.getMessage());
                    }
                }
            }
        });
    }
}
