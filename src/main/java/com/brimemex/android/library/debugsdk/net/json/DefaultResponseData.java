package com.brimemex.android.library.debugsdk.net.json;

/**
 * 默认空响应数据
 */

public class DefaultResponseData implements IResponseData {

}
