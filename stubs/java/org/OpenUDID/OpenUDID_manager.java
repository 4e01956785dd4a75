// Stands in for OpenUDID (org.OpenUDID.OpenUDID_manager, an open per-device id library; not served by Maven Central):
// a random id made once per install and kept in the app's preferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
	private static String openUDID;

	/** Loads the id, or makes and keeps one on the first call. */
	public static synchronized void sync(Context context) {
		// The id is ready at once here, while the library finds it asynchronously.
		SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		openUDID = prefs.getString("openudid", null);
		if (openUDID == null) {
			openUDID = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("openudid", openUDID).commit();
		}
	}

	public static synchronized boolean isInitialized() {
		return openUDID != null;
	}

	public static synchronized String getOpenUDID() {
		return openUDID;
	}
}
