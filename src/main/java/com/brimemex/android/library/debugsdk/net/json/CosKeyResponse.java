/*
 * Fixes PublicResponse's data type to CosKeyData; it adds no members.
 */
package com.brimemex.android.library.debugsdk.net.json;

public class CosKeyResponse extends PublicResponse<CosKeyData> {

}
