package com.bridenia.sdk.ad.internal;

import android.content.Context;

import com.bridenia.sdk.ad.util.SdkLog;

/**
 * One-time start of the SDK for an ad unit in this process. No server call is known, so the unit's
 * settings read from py_pref (openInSafari, initFrequency) keep their defaults.
 */
class AdInitializer {

	/**
	 * Only writes a debug line. Nothing is stored, so a repeated call just logs again.
	 */
	void start(Context context, String sdkTag, String adKey) {
		SdkLog.logDebug(sdkTag + " started for " + adKey + " in " + context.getPackageName());
	}
}
