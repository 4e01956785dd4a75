/*
 * Thin wrappers over android.util.Log that put every SDK message under the PYSDK tag, at debug,
 * info or error level.
 */
package com.bridenia.sdk.ad.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class SdkLog {
	private static final String TAG = "PYSDK";

	public static String getSdkVersion() {
		return "PYSDK_V1.6";
	}

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
