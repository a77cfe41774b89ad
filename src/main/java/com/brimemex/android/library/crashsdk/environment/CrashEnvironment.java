package com.brimemex.android.library.crashsdk.environment;

import org.json.JSONObject;

/**
 * Contract: a() captures the data, b() reports whether a capture happened, and c() renders it as
 * JSON.
 */
public interface CrashEnvironment {
    /**
     * 初始化环境
     */
    void a();

    /**
     * @return true：设备环境已经初始化完毕；false：设备环境未初始化
     */
    boolean b();

    /**
     * 转换成json格式
     */
    JSONObject c();
}
