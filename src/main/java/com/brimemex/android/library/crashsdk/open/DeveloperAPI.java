/*
 * Exposes one global switch on INSTANCE; change it as DeveloperAPI.INSTANCE.sExternalPath = true.
 */
package com.brimemex.android.library.crashsdk.open;

/**
 * Settings for developers, read before the first crash handler starts.
 */
public enum DeveloperAPI {

	INSTANCE;

	/**
	 * true keeps the crash files under getExternalFilesDir(null), false (the default) under
	 * getFilesDir().
	 */
	public boolean sExternalPath = false;
}
