/*
 * Plain settings for write events, filled in by callers through public fields. isConfigured, which
 * TriggerEvent uses to validate WRITE events, requires only a non-empty host and secret; every
 * other field may be left unset.
 */
package com.brimemex.android.library.debugsdk.model;

import android.text.TextUtils;

public class WriteConfig {

    /**
     * 是否开启
     * true-开启
     * false-不开启
     */
    public boolean enabled;

    /**
     * 服务地址
     */
    public String host;

    public String appKey;

    public String secret;

    public String region;

    /**
     * 通讯超时时间
     */
    public int timeout;

    /**
     * 重试次数
     */
    public int retryCount;

    /**
     * 扩展字段
     */
    public String extra;

    /**
     * 写入线程及时间（毫秒）
     */
    public String threadName;

    public long threadId;

    public long timestamp;

    /**
     * 验证是否配置
     *
     * @return true-配置项正确，false-配置项缺失
     */
    public boolean isConfigured() {
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(secret);
    }
}
