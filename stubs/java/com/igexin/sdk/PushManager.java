// Stand-in for the Getui push SDK (not served): there is no push service, so no receipt is delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionId) {
		return false;
	}
}
