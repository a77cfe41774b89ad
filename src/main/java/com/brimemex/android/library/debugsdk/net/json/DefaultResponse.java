package com.brimemex.android.library.debugsdk.net.json;

/**
 * 不需要关注返回数据的响应
 */

public class DefaultResponse extends PublicResponse<DefaultResponseData> {

}
