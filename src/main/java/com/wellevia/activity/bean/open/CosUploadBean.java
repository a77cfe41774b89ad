/*
 * A plain carrier of public fields with no logic; unset fields stay null.
 */
package com.wellevia.activity.bean.open;

/**
 * One object-store upload under a business type's rule; uploadUrl, when set, is the path used
 * instead of the one the server hands out, and waterMark asks for the rule's watermark.
 */
public class CosUploadBean {
    public String uploadUrl;
    public String businessType;
    public String waterMark;
    public String watermarkRuleExtend;
}
