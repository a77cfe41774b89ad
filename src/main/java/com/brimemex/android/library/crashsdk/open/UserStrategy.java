/*
 * Immutable settings for the crash SDK (app id and key, channel, sub-channel, plugin version,
 * engine type and run mode) assembled with the nested Builder. A Builder starts empty, from an
 * existing strategy, or from an existing strategy with a new id and key; build() passes the
 * builder to the private constructor, which copies its values and creates a fresh group id each
 * time.
 */
package com.brimemex.android.library.crashsdk.open;

import com.brimemex.android.library.crashsdk.util.CommonUtils;

/**
 * User set strategy to CrashSDK.
 *
 */
public final class UserStrategy {

	public static class Builder {
		/**
		 * Instance fields rather than static constants, so they are read through a Builder object.
		 */
		public final int ENGINE_TYPE_UE = 0;
		public final int ENGINE_TYPE_UNITY = 1;
		public final int ENGINE_TYPE_OTHER = 16;

		private String mAppKey;
		private String mAppID;
		private String mAppChannel;
		private String mAppSubChannel;
		private String mPluginVersion;
		private int mEngineType;
		private int mRunMode;

		public Builder() {
			// Engine type defaults to 16; run mode stays 0 and every string stays null until set.
			mEngineType = ENGINE_TYPE_OTHER;
		}

		/**
		 * Copies every setting except the group id, which build() generates anew.
		 */
		public Builder(final UserStrategy existingUserStrategy) {
			mAppID = existingUserStrategy.mAppID;
			mAppKey = existingUserStrategy.mAppKEY;
			mAppChannel = existingUserStrategy.mAppChannel;
			mAppSubChannel = existingUserStrategy.mAppSubChannel;
			mPluginVersion = existingUserStrategy.mPluginVersion;
			mEngineType = existingUserStrategy.mEngineType;
			mRunMode = existingUserStrategy.mRunMode;
		}

		public Builder(final UserStrategy existingUserStrategy, final String appId, final String appKey) {
			mAppID = appId;
			mAppKey = appKey;
			mAppChannel = existingUserStrategy.mAppChannel;
			mAppSubChannel = existingUserStrategy.mAppSubChannel;
			mPluginVersion = existingUserStrategy.mPluginVersion;
			mEngineType = existingUserStrategy.mEngineType;
			mRunMode = existingUserStrategy.mRunMode;
		}

		public Builder appchannel(final String appChannel){
            mAppChannel = appChannel;
            return this;
        }

		/**
		 * Package-private, so callers outside this package cannot set id or key directly;
		 * CrashSDKAPI sets them.
		 */
		Builder appid(final String appId){
			mAppID = appId;
			return this;
		}

		Builder appkey(final String appKey){
			mAppKey = appKey;
			return this;
		}

		public Builder appsubchannel(final String appSubChannel){
            mAppSubChannel = appSubChannel;
            return this;
        }

		public UserStrategy build() {
			return new UserStrategy(this);
		}

		public Builder engineType(final int engineType){
			mEngineType = engineType;
			return this;
		}

		public Builder pluginVersion(final String pluginVersion){
			mPluginVersion = pluginVersion;
			return this;
		}

		public Builder runMode(final int runMode) {
			mRunMode = runMode;
			return this;
		}

	}

	private UserStrategy(final Builder builder) {
		mAppID = builder.mAppID;
		mAppKEY = builder.mAppKey;
		// Generated here rather than copied, so two builds from the same builder yield different
		// group ids.
		mGroupID = CommonUtils.generateUuid();
		mAppChannel = builder.mAppChannel;
		mAppSubChannel = builder.mAppSubChannel;
		mPluginVersion = builder.mPluginVersion;
		mEngineType = builder.mEngineType;
		mRunMode = builder.mRunMode;
	}

	public String getAppChannel(){
        return mAppChannel;
    }

	public String getAppID(){
        return mAppID;
    }

	public String getAppKEY(){
        return mAppKEY;
    }

    public String getAppSubChannel(){
        return mAppSubChannel;
    }

	public int getEngineType(){
        return mEngineType;
    }

	public String getGroupID(){
        return mGroupID;
    }

	public String getPluginVersion(){
        return mPluginVersion;
    }

	public int getRunMode(){
        return mRunMode;
    }

	/**
	 * Lets CrashSDKAPI override the id and key while keeping the remaining settings.
	 */
	Builder newBuilder(final String appId, final String appKey) {
		return new Builder(this, appId, appKey);
	}

	private final String mAppKEY;
	private final String mAppID;
	private final String mAppChannel;
	private final String mAppSubChannel;
	private final String mGroupID;
	private final String mPluginVersion;
	private final int mEngineType;
	private final int mRunMode;
}
