package com.bridenia.sdk.ad.open;

import android.content.Context;
import android.os.Build;

/**
 * The device fingerprint sent with a bid request.
 */
public class FingerprintStore {

	/**
	 * Returns the build fingerprint. The context is not used and nothing is loaded or stored.
	 */
	public static String loadFingerprintScript(Context context) {
		return Build.FINGERPRINT;
	}
}
