package com.brimemex.android.library.crashsdk.environment;

import org.json.JSONObject;

/**
 * Contract: capture() captures the data, isCaptured() reports whether a capture happened, and
 * toJson() renders it as JSON.
 */
public interface CrashEnvironment {
    /**
     * 初始化环境
     */
    void capture();

    /**
     * @return true：设备环境已经初始化完毕；false：设备环境未初始化
     */
    boolean isCaptured();

    /**
     * 转换成json格式
     */
    JSONObject toJson();
}
