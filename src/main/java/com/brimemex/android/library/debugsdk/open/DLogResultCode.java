/*
 * Result codes delivered as the first argument of IDLogCallback.onFinish: 1 means success, and
 * each negative value from -1 to -10 names one reason a report did not happen or failed.
 */
package com.brimemex.android.library.debugsdk.open;

/**
 * Of these, DLog itself only sends RESULT_ERROR_NO_INIT, when manualReport runs before init.
 */
public interface DLogResultCode {

    /**
     * 成功
     */
    int RESULT_SUCCESS = 1;
    /**
     * 错误码，各个项目id错误，请自行检查
     */
    int RESULT_ERROR_NOT_APP = -1;
    /**
     * 错误码，sdk未初始化
     */
    int RESULT_ERROR_NO_INIT = -2;
    /**
     * 错误码，用户后台定制上报关闭
     */
    int RESULT_ERROR_MAIN_SWITCH_OFF = -3;
    /**
     * 错误码，上次上报未结束
     */
    int RESULT_ERROR_LAST_TASK_RUNNING = -4;
    /**
     * 错误码，节点列表获取失败
     */
    int RESULT_ERROR_SERVER_LIST_FAILED = -5;
    /**
     * 错误码，后台定制该分类上报关闭
     */
    int RESULT_ERROR_REPORT_SWITCH_OFF = -6;
    /**
     * 错误码，上次上报完成时间未到达下次允许上报的时间
     */
    int RESULT_ERROR_INTERVAL_SHORT = -7;
    /**
     * 错误码，过滤打包后无文件，不进行上报
     */
    int RESULT_ERROR_FILE_LIST_EMPTY = -8;
    /**
     * 错误码，上报文件超过后台限制文件大小
     */
    int RESULT_ERROR_SIZE_OVER_LIMIT = -9;
    /**
     * 错误码，上报失败
     */
    int RESULT_ERROR_UPLOAD_FAILED = -10;


}
