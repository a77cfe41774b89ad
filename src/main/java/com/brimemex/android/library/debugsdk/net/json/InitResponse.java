/*
 * Fixes PublicResponse's data type to InitResponseData; it adds no members.
 */
package com.brimemex.android.library.debugsdk.net.json;

public class InitResponse extends PublicResponse<InitResponseData> {

}
