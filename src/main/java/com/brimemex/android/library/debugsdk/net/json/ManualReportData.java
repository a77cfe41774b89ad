package com.brimemex.android.library.debugsdk.net.json;

/**
 * Payload of the manual report reply; no field of it is read.
 */
public class ManualReportData implements IResponseData {

}
