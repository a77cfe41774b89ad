/*
 * Fixes PublicResponse's data type to ManualConfigData; it adds no members.
 */
package com.brimemex.android.library.debugsdk.net.json;

public class ManualConfigResponse extends PublicResponse<ManualConfigData> {

}
