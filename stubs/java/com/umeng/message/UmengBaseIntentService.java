// Stand-in for the Umeng push SDK's message service (not served): each started intent is handed to onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	// Protected: subclasses override it as protected.
	protected void onMessage(Context context, Intent intent) {
	}
}
