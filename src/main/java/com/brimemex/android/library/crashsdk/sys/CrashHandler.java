package com.brimemex.android.library.crashsdk.sys;

/**
 * 每一种类型的 crash 由对应的 CrashHandler 负责。
 */
public interface CrashHandler {
    /**
     * 此接口需要获取此类型 crash 所有文件放置的目录
     *
     * @return crash 所有文件放置的目录的绝对路径
     */
    String getCrashPath();

    /**
     * 获取此条 crash 对应的类型
     *
     * @return 此条 crash 对应的类型
     */
    CrashType getCrashType();

    /**
     * CrashHandler 的初始化方法
     */
    void init();

    /**
     * 释放
     */
    void release();
}
