/*
 * The interface EventReporter implements. The check methods report through reportProblem under the
 * given debug code, and dispose ends the session's tally.
 */
package com.wellevia.dfga.sdk.report;

import android.content.Context;

import java.util.Map;

/**
 * Local checks and logging of the API calls; a check reports a problem but never stops the call.
 */
public interface ReportSink {
    void reportProblem(String taskId, int debugCode, String message, Map<String, String> params);

    void logCall(Map<String, String> params);

    void checkContext(Context context, int taskId, int debugCode, Map<String, String> params);

    void checkTaskId(int taskId, int debugCode, Map<String, String> params);

    void dispose();
}
