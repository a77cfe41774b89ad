/*
 * A plain carrier of public fields with no logic. Every string starts null and needFilePath starts
 * false, so a reader must check which fields are set.
 */
package com.wellevia.activity.bean.open;

/**
 * One object-store download: by uuid (its url is looked up), by url, or by business type and file
 * name. With needFilePath the bytes land in a file (a named copy at filePath when it is given).
 */
public class CosDownloadBean {
    public boolean needFilePath;
    public String filePath;
    public String url;
    public String uuid;
    public String customFileName;
    public String businessType;
    public String cutRule;
    public String pathPrefix;
}
