/*
 * Holds four strings returned as response data (bucket name, credential, region and storage path)
 * and implements IResponseData so it can serve as the typed data of CosKeyResponse.
 */
package com.brimemex.android.library.debugsdk.net.json;

public class CosKeyData implements IResponseData {

    private String bucketName;
    /**
     * The credential is kept as one opaque string; nothing in this class parses or splits it.
     */
    private String cosCredential;
    private String region;
    private String storagePath;

    public String getBucketName() {
        return bucketName;
    }

    public String getCosCredential() {
        return cosCredential;
    }

    public String getRegion() {
        return region;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCosCredential(String cosCredential) {
        this.cosCredential = cosCredential;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }
}
