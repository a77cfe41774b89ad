/*
 * Response type for a manual report: a PublicResponse whose payload is ManualReportData.
 */
package com.brimemex.android.library.debugsdk.net.json;

public class ManualReportResponse extends PublicResponse<ManualReportData> {
}
