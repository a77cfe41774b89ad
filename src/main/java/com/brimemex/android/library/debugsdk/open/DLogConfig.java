/*
 * Holds the settings the log pipeline reads: app ID and key, version, host, group ID, root path,
 * extra file, retention time, minimum free space, plugin version and engine type. Instances come
 * only from Builder.build. build checks the required ID and key, mints a new group UUID and
 * creates the log root directory under the app's files area. It therefore needs the shared
 * application context to be set first. NetType maps the host choice to a server address, which a
 * system property can override.
 */
package com.brimemex.android.library.debugsdk.open;

import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.log.DebugLogger;
import com.brimemex.android.library.debugsdk.log.LogConstants;
import com.brimemex.android.library.debugsdk.util.DebugUtils;

import java.io.File;

public class DLogConfig {
    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
     */
    private static final long DEFAULT_DAY = 7L * 24L * 3600L * 1000L;
    /**
     * 200 MiB in bytes: 200 × 1024 × 1024 = 209,715,200.
     */
    private static final long DEFAULT_MIN_SDCARD_SIZE = 200 * 1024 * 1024L;
    private static final NetType DEFAULT_HOST = NetType.NET_MAINLAND;

    String mAppID;
    String mAppKey;
    String mVersion;

    String mRootPath;

    NetType mNetHost;

    /**
     * A fresh UUID generated by each build call, so two configs built from the same builder differ
     * here.
     */
    String mGroupID;

    /**
     * 外部传入的扩展文件
     */
    String mExtraFile;

    /**
     * 日志最大保存时间
     */
    long mDay = DEFAULT_DAY;

    /**
     * 保留多少大最小的空间，不包含此大小，单位byte
     */
    long mMinSDCard = DEFAULT_MIN_SDCARD_SIZE;

    String mPluginVersion;

    int mEngineType;


    /**
     * Server region chosen through Builder.setNet; DLog also maps it to the matching device-ID
     * access type.
     */
    public enum NetType {
        NET_MAINLAND("https://log-mainland.example"),
        NET_OVERSEA("https://log-oversea.example");

        private final String URL;

        NetType(String url) {
            URL = url;
        }

        /**
         * @return：返回所选类型对应的域名, or the server that the debugsdk.server setting names
         */
        public String getURL() {
            // A set debugsdk.server system property replaces the built-in address for both regions
            // alike.
            return System.getProperty("debugsdk.server", URL);
        }
    }

    /**
     * Private so that only Builder.build creates instances; the private setters below exist for
     * it.
     */
    private DLogConfig() {
    }

    private void setAppID(final String appID) {
        this.mAppID = appID;
    }

    private void setAppKey(final String appKey) {
        this.mAppKey = appKey;
    }

    private void setDay(final long day) {
        this.mDay = day;
    }

    private void setExtraFile(final String extraFile) {
        this.mExtraFile = extraFile;
    }

    private void setGroupID(final String groupID) {
        this.mGroupID = groupID;
    }

    private void setMinSDCard(final long minSDCard) {
        this.mMinSDCard = minSDCard;
    }

    private void setNetHost(final NetType netHost) {
        this.mNetHost = netHost;
    }

    private void setRootPath(final String rootPath) {
        this.mRootPath = rootPath;
    }

    private void setVersion(final String version) {
        this.mVersion = version;
    }

    public String getmAppID() {
        return mAppID;
    }

    public String getmAppKey() {
        return mAppKey;
    }

    public long getmDay() {
        return mDay;
    }

    public int getmEngineType() {
        return mEngineType;
    }

    public String getmExtraFile() {
        return mExtraFile;
    }

    public String getmGroupID() {
        return mGroupID;
    }

    public long getmMinSDCard() {
        return mMinSDCard;
    }

    public NetType getmNetHost() {
        return mNetHost;
    }

    public String getmPluginVersion() {
        return mPluginVersion;
    }

    public String getmRootPath() {
        return mRootPath;
    }

    public String getmVersion() {
        return mVersion;
    }

    /**
     * True only when root path, app ID and app key are all non-empty; DLog.innerInit throws when
     * this is false. Configs from build already pass the ID and key check and always get a root
     * path.
     */
    public boolean isValid() {
        return !(TextUtils.isEmpty(this.mRootPath) ||
                TextUtils.isEmpty(this.mAppID) ||
                TextUtils.isEmpty(this.mAppKey));
    }

    public void setEngineType(int mEngineType) {
        this.mEngineType = mEngineType;
    }

    public void setPluginVersion(String mPluginVersion) {
        this.mPluginVersion = mPluginVersion;
    }

    @Override
    public String toString() {
        return "DLogConfig{" +
                "mAppID='" + mAppID + '\'' +
                ", mAppKey='" + mAppKey + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mRootPath='" + mRootPath + '\'' +
                ", mNetHost=" + mNetHost +
                ", mGroupID='" + mGroupID + '\'' +
                ", mExtraFile='" + mExtraFile + '\'' +
                ", mDay=" + mDay +
                ", mMinSDCard=" + mMinSDCard +
                ", mPluginVersion='" + mPluginVersion + '\'' +
                ", mEngineType=" + mEngineType +
                '}';
    }

    /**
     * Mutable builder: mNet starts at mainland and mDay and mMinSDCard at their defaults, and
     * build copies these fields into a new config on every call.
     */
    public static final class Builder {
        String mAppID;
        String mAppKey;
        String mVersion;
        String mGroupID;
        NetType mNet = DEFAULT_HOST;
        String mExtraFile;
        long mDay = DEFAULT_DAY;
        long mMinSDCard = DEFAULT_MIN_SDCARD_SIZE;

        String mPluginVersion;
        int mEngineType;

        public Builder() {
        }

        /**
         * @return : 生成DLogConfig实体
         * 必须得有 appID appKey，否则返回 null
         */
        public DLogConfig build() {
            final DLogConfig config = new DLogConfig();
            // Returns null, not an exception, when either required value is empty, so callers must
            // handle the null.
            if (TextUtils.isEmpty(mAppID) || TextUtils.isEmpty(mAppKey)) {
                return null;
            }

            // Also written back into the builder, which therefore holds the group ID of the latest
            // build.
            mGroupID = DebugUtils.generateUuid();

            config.setAppID(mAppID);
            config.setAppKey(mAppKey);
            config.setGroupID(mGroupID);
            config.setVersion(mVersion);

            // getExternalFilesDir can return null when external storage is unavailable, and
            // the internal files directory is used instead.
            File baseDir = LogConstants.CommonConstants.sContext.getExternalFilesDir(null);
            if (baseDir == null) {
                baseDir = LogConstants.CommonConstants.sContext.getFilesDir();
            }
            // Example: a base directory of /data/x/files gives
            // /data/x/files/com.platform.debugsdk. The shared sContext must already be set, or
            // reading it above throws.
            String rootPath = baseDir.getAbsolutePath() + File.separator + "com.platform.debugsdk";
            File rootFile = new File(rootPath);
            // Creates the directory and any missing parents on first use.
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }

            config.setRootPath(rootPath);

            config.setNetHost(mNet);
            config.setExtraFile(mExtraFile);

            config.setMinSDCard(mMinSDCard);
            config.setDay(mDay);
            config.setEngineType(mEngineType);
            config.setPluginVersion(mPluginVersion);
            // Logs the whole config, app key included, at debug level.
            DebugLogger.debug(config.toString());
            return config;
        }


        /**
         * 【必填】
         *
         * @param appid :所申请的appId
         */
        public Builder setAppId(String appid) {
            this.mAppID = appid;
            return this;
        }

        /**
         * 【必填】
         *
         * @param appKey :所申请的appKey
         */
        public Builder setAppKey(String appKey) {
            this.mAppKey = appKey;
            return this;
        }


        public Builder setEngineType(int engineType) {
            this.mEngineType = engineType;
            return this;
        }

        /**
         * 【选填】
         *
         * @param extraFile : 扩展文件。
         */
        public Builder setExtraFile(String extraFile) {
            this.mExtraFile = extraFile;
            return this;
        }

        /**
         * 【必填】
         * DEFAULT value NetType.NET_MAINLAND
         *
         * @param host NetType.NET_MAINLAND,NetType.NET_OVERSEA 选择大陆还是海外服务器
         */
        public Builder setNet(NetType host) {
            this.mNet = host;
            return this;
        }

        public Builder setPluginVersion(String pluginVersion) {
            this.mPluginVersion = pluginVersion;
            return this;
        }


        /**
         * 【选填】
         *
         * @param version : 当前软件版本号。
         */
        public Builder setVersion(String version) {
            this.mVersion = version;
            return this;
        }

    }

}
