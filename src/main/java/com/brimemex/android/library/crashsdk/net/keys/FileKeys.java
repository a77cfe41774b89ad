/*
 * String key constants for file-related entries; interface fields are implicitly public static
 * final.
 */
package com.brimemex.android.library.crashsdk.net.keys;

public interface FileKeys {
	String GUID = "guid";
	String ENV_FILE = "envFile";
	String EXTRA_FILE_STATE = "extraFileState";
	String EXTRA_FILE_PATH = "extraFilePath";
	String COS_FILE_URL = "cosFileUrl";
}
