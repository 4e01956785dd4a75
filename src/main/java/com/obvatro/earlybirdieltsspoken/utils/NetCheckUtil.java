/*
 * Reports whether the device has an active network.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetCheckUtil {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that an active network exists; its connected state is not checked.
		return manager.getActiveNetworkInfo() != null;
	}
}
