package com.brimemex.android.library.debugsdk.net.json;

/**
 * 任意数据格式标记
 */

public interface IResponseData {

}
