/*
 * Implements ReportSink. Every problem goes through reportProblem, which logs it while debug is on
 * and adds one to the count for its debug code. The two checks call it only when their input
 * fails. dispose prints the tally even when debug is off and then clears it.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;
import android.util.Log;

import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;
import java.util.TreeMap;

/**
 * Logs each API call and problem while debug is on, and counts the problems by debug code
 * (1000 init, 1001 uploadEvent, 1002 uploadNetCorrect, 1003 uploadNetError, 1005 gameLoginError,
 * 1014 gameUpdateError, 2000 getDeviceInfo); dispose writes the counts as the local report of the
 * session and starts them again.
 */
public class EventReporter implements ReportSink {
    private static final String TAG = "DfgaReport";
    private final Context appContext;
    /**
     * A TreeMap, so dispose prints the codes in ascending order, e.g. {1001=2, 1003=1}. Every
     * access locks on the map itself.
     */
    private final Map<Integer, Integer> problemCounts = new TreeMap<>();

    public EventReporter(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void reportProblem(String taskId, int debugCode, String message, Map<String, String> params) {
        Logger.e("problem " + debugCode + " (taskId " + taskId + "): " + message + " " + params);
        synchronized (problemCounts) {
            Integer count = problemCounts.get(debugCode);
            // The first problem with a code stores 1; each later one adds 1.
            problemCounts.put(debugCode, count == null ? 1 : count + 1);
        }
    }

    @Override
    public void logCall(Map<String, String> params) {
        Logger.d("call " + params);
    }

    @Override
    public void checkContext(Context context, int taskId, int debugCode, Map<String, String> params) {
        if (context == null) {
            reportProblem(String.valueOf(taskId), debugCode, "context is null!!!", params);
        }
    }

    @Override
    public void checkTaskId(int taskId, int debugCode, Map<String, String> params) {
        // Task ids start at 1: 0 or -5 are reported, while 1 passes.
        if (taskId < 1) {
            reportProblem(String.valueOf(taskId), debugCode, "taskId is illegal!!!", params);
        }
    }

    @Override
    public void dispose() {
        synchronized (problemCounts) {
            // Nothing is written when no problems were counted since the last dispose.
            if (!problemCounts.isEmpty()) {
                Log.w(TAG, appContext.getPackageName() + " problems by debug code: " + problemCounts);
                problemCounts.clear();
            }
        }
    }
}
