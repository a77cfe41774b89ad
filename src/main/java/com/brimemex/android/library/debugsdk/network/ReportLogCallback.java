/*
 * Final step of uploadExtraFile. Once every file is on COS it sends the extra-file report, which
 * only logs its outcome. An upload failure is logged and nothing is reported.
 */
package com.brimemex.android.library.debugsdk.network;

import com.brimemex.android.library.debugsdk.log.DebugLogger;

class ReportLogCallback implements Callback2{

    final CosKeyReportCallback parent;

    ReportLogCallback(CosKeyReportCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Object data) {
        reportExtra((String) data);
    }

    public void reportExtra(String data) {
        parent.uploader.reportExtraFile(parent.model);
    }

    @Override
    public void onFailure(String errorMsg) {
        DebugLogger.error("upload QCloud failed: " + errorMsg);
    }
}
