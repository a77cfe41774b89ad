/*
 * Read-only holder of one rule: private fields with getters, and nothing here that sets them, so
 * the values come from outside and unset ones read as null or 0. Placement values such as dx and
 * dy are kept as text, not numbers.
 */
package com.wellevia.activity.bean.open;

/**
 * The server's rule for one business type: where its objects go (host, acl, cloud type), how
 * downloads are cut, where the watermark sits, and whether an upload's url must be reported.
 */
public class CosUploadPathRule {
    private String cutRule;
    private String gravity;
    private String dx;
    private String dy;
    private String dissolve;
    private String blogo;
    private String host;
    /**
     * An int flag rather than a boolean; 0 when unset.
     */
    private int isMustUpload;
    private String bucketAcl;
    /**
     * Also 0 when unset.
     */
    private int cloudType;

    public String getCutRule() {
        return cutRule;
    }

    public String getGravity() {
        return gravity;
    }

    public String getDx() {
        return dx;
    }

    public String getDy() {
        return dy;
    }

    public String getDissolve() {
        return dissolve;
    }

    public String getBlogo() {
        return blogo;
    }

    public String getHost() {
        return host;
    }

    public int getIsMustUpload() {
        return isMustUpload;
    }

    public String getBucketAcl() {
        return bucketAcl;
    }

    public int getCloudType() {
        return cloudType;
    }
}
