/*
 * Share module whose init only hands the transaction name and activity to SdkModuleBase.init.
 * Share casts five entries of the caller's map to String, so a non-string value throws
 * ClassCastException.
 */
package com.brimemex.lingxiao.sdkmodule;

import com.brimemex.lingxiao.MainActivity;
import com.brimemex.lingxiao.sdkmanager.SdkModuleBase;

import java.util.Map;

public class SdkModuleShare extends SdkModuleBase {

    @Override
    public void init(String transcationName, MainActivity context) {
        super.init(transcationName, context);
    }

    public void Share(Map<String, Object> paramMap) {
        String title = (String) paramMap.get("title");
        String text = (String) paramMap.get("text");
        String imagePath = (String) paramMap.get("imagePath");
        String platform = (String) paramMap.get("platform");
        String url = (String) paramMap.get("url");

    }
}
