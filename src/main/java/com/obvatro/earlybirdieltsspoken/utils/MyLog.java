/*
 * Passes debug and error logs to android.util.Log only while DEBUG is true.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.util.Log;

public class MyLog {

	/**
	 * Public and not final, so it can be switched at runtime.
	 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}
}
