// Stand-in for the device-id framework's listener (outside code, not served): receives the device id.
package com.wellevia.framework.base.device;

public interface MiitSDKListener {
    void onMiitSDKFinishValidation(String deviceId);
}
