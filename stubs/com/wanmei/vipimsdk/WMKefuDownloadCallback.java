// Stand-in for the customer-service SDK's (outside code, not served) callback of a resource download.
package com.wanmei.vipimsdk;

import com.sdk.mxsdk.bean.MXProgressInfo;

public interface WMKefuDownloadCallback {
    void onProgress(MXProgressInfo progressInfo);

    void onSuccess(String path);

    void onError(int code, String msg);
}
