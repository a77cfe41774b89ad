/*
 * Single enum instance forming the SDK's public entry point: it validates initialization arguments
 * and forwards them to CrashCore, caps extra-info text, records an extra file on CrashCore, and
 * routes crash and ANR test requests to TestAnrAPI, TestJavaAPI and TestNativeAPI.
 */
package com.brimemex.android.library.crashsdk.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.android.library.crashsdk.javacrash.test.JavaCrashExample;
import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.nativecrash.NativeCrashExample;
import com.brimemex.android.library.crashsdk.net.NetCoreAPI;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.util.CommonUtils;

public enum CrashSDKAPI {

	INSTANCE;

	public boolean isDebug() {
		return Logger2.isEnabled();
	}

	private void setDebug(final boolean debug) {
		Logger2.setEnabled(debug);
	}

	public void initCrashSDK(final Context context, final String appId,
	                         final String appKey, final NetCoreAPI.Net net, final UserStrategy strategy) {
		if (context == null || TextUtils.isEmpty(appId)
				|| TextUtils.isEmpty(appKey) || net == null) {
			throw new IllegalArgumentException(
					"Context or appId or appKey or net is null");
		}
		// appId and appKey given here replace the id and key inside the strategy, while its
		// channel, sub-channel, plugin version, engine type and run mode are kept; the rebuilt
		// strategy gets a new group id.
		UserStrategy userStrategy = strategy.newBuilder(appId, appKey).build();
		CrashCore.INSTANCE.init(context.getApplicationContext(), net, userStrategy);
	}

	public void initCrashSDK(final Context context, final String appId,
			final String appKey, final NetCoreAPI.Net net) {
		// With no strategy supplied, a fresh Builder provides the defaults, including engine type
		// 16.
		UserStrategy.Builder builder = new UserStrategy.Builder();
		builder.appid(appId).appkey(appKey).build();
		initCrashSDK(context, appId, appKey, net, builder.build());
	}

	public void reportExtraInfo(String content) {
		// Text longer than 2048 characters is cut to its first 2048 and "..." is appended, e.g.
		// 5000 characters become 2051; null and shorter text pass through unchanged.
		if (content != null && content.length() > 2048) {
			content = content.substring(0, 2048) + "...";
		}
		CrashCore.INSTANCE.reportExtraInfo(content);
	}

	public void reportExtraFile(String path) {
		// Only stores state code 1 and the path on CrashCore; nothing is read or sent here.
		CrashCore.INSTANCE.extraFileState = CommonUtils.buildCodeJson(1);
		CrashCore.INSTANCE.extraFilePath = path;
	}

	public void testANRCrash() {
		TestAnrAPI.crash();
	}

	public void testJavaCrash() {
		TestJavaAPI.crash();
	}

	public void testJavaCrash(final JavaCrashExample.JavaCrashType type) {
		TestJavaAPI.crash(type);
	}

	public void testNativeCrash() {
		TestNativeAPI.crash();
	}

	public void testNativeCrash(final NativeCrashExample.NativeCrashType type) {
		TestNativeAPI.crash(type);
	}

}
