/*
 * Carries the app's SDK settings, assembled through the nested Builder. Setters store values and
 * return the builder for chaining, and build copies every builder field into a new config. The
 * config's fields stay public and mutable after build, and the deprecated ones are still copied
 * and printed. The builder's defaults are MAIN_LAND access, debug mode off and a dbSize of 20 *
 * 1024 * 1024.
 */
package com.wellevia.dfga.sdk;

import com.wellevia.dfga.sdk.utils.IProguard;

import java.util.Arrays;

public class DfgaConfig implements IProguard {

    @Deprecated
    public int taskId;
    public int appId;
    public int channelId;
    @Deprecated
    public String taskVersion;
    public AccessType accessType;
    @Deprecated
    public String oaId;
    public String adId;
    public String afId;

    @Deprecated
    public int oneAppId;
    public String platform;
    public int mediaId;

    @Deprecated
    public int dbSize;
    public boolean debugMode;

    public String clientLogDomain;
    public String[] logxDomain;

    @Deprecated
    public String cid;

    @Deprecated
    public String eid;

    /**
     * Get uuid callback
     */
    public IDfgaCommonCallback<String> onGetUUIDCallback;

    /**
     * Private, so configs come only from Builder.build; every builder field, including the
     * callback, is copied across.
     */
    private DfgaConfig(Builder builder) {
        appId = builder.appId;
        channelId = builder.channelId;
        accessType = builder.accessType;
        clientLogDomain = builder.clientLogDomain;
        // Only the array reference is stored, so the caller of setLogxDomain, the builder and
        // every config built from it share one array, and later edits to it show up in all of
        // them.
        logxDomain = builder.logxDomain;
        adId = builder.adId;
        afId = builder.afId;
        platform = builder.platform;
        mediaId = builder.mediaId;
        debugMode = builder.debugMode;
        onGetUUIDCallback = builder.callback;
        taskVersion = builder.taskVersion;
        oaId = builder.oaId;
        oneAppId = builder.oneAppId;
        dbSize = builder.dbSize;
        taskId = builder.taskId;
        cid = builder.cid;
        eid = builder.eid;
    }

    @Override
    public String toString() {
        // Prints every field except the UUID callback. Strings are wrapped in single quotes, so a
        // null string shows as 'null', and Arrays.toString prints the domain contents or null.
        return "DfgaConfig{" +
                "taskId=" + taskId +
                ", appId=" + appId +
                ", channelId=" + channelId +
                ", taskVersion='" + taskVersion + '\'' +
                ", accessType=" + accessType +
                ", oaId='" + oaId + '\'' +
                ", adId='" + adId + '\'' +
                ", afId='" + afId + '\'' +
                ", oneAppId=" + oneAppId +
                ", platform='" + platform + '\'' +
                ", mediaId=" + mediaId +
                ", dbSize=" + dbSize +
                ", debugMode=" + debugMode +
                ", clientLogDomain='" + clientLogDomain + '\'' +
                ", logxDomain=" + Arrays.toString(logxDomain) +
                ", cid='" + cid + '\'' +
                ", eid='" + eid + '\'' +
                '}';
    }

    public static class Builder implements IProguard {
        private int taskId;
        private int appId;
        private int channelId;
        private String taskVersion;
        private AccessType accessType = AccessType.MAIN_LAND;
        private String oaId;
        private String adId;
        private String afId;
        private int oneAppId;
        /**
         * Unlike the other builder fields, these two are public and can also be assigned directly
         * without the setters.
         */
        public String platform;
        public int mediaId;
        /**
         * 20 * 1024 * 1024 = 20,971,520; it stays that way unless setDbSize runs after debug mode
         * has been enabled.
         */
        private int dbSize = 20 * 1024 * 1024;
        private boolean debugMode = false;
        private String clientLogDomain;
        private String[] logxDomain;
        private IDfgaCommonCallback<String> callback;

        private String cid;
        private String eid;

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public DfgaConfig build() {
            return new DfgaConfig(this);
        }

        /**
         * Passing null replaces the MAIN_LAND default with null.
         */
        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        @Deprecated
        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        /**
         * Only applied when debug mode is already enabled
         */
        @Deprecated
        public Builder setDbSize(int dbSize) {
            // Call order matters. setDebugMode(true).setDbSize(5) stores 5, while
            // setDbSize(5).setDebugMode(true) keeps 20,971,520, because debugMode was still false
            // when setDbSize ran.
            if (debugMode) {
                this.dbSize = dbSize;
            }
            return this;
        }

        /**
         * Does not re-apply a setDbSize call that was ignored earlier.
         */
        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        @Deprecated
        public Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        public Builder setLogxDomain(String[] logxDomain) {
            this.logxDomain = logxDomain;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        @Deprecated
        public Builder setOaId(String oaId) {
            this.oaId = oaId;
            return this;
        }

        /**
         * Becomes onGetUUIDCallback on the built config.
         */
        public Builder setOnGetUUID(IDfgaCommonCallback<String> callback) {
            this.callback = callback;
            return this;
        }

        @Deprecated
        public Builder setOneAppId(int oneAppId) {
            this.oneAppId = oneAppId;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        @Deprecated
        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        @Deprecated
        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }
    }
}
