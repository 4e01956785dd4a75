// Stand-in for the Umeng push SDK's message service (not served): each started intent is handed to onMessage.
// There is no push service here, so this base also does the SDK service's own part for a message in the
// intent's "body": it hands it to the app's message handler (notification or custom message) on the main thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	// Protected: subclasses override it as protected.
	protected void onMessage(final Context context, Intent intent) {
		try {
			final UMessage msg = new UMessage(new JSONObject(intent.getStringExtra("body")));
			final UmengMessageHandler handler = PushAgent.getInstance(context).messageHandler;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					handler.handleMessage(context, msg);
				}
			});
		} catch (Exception e) {
			Log.e("UmengBaseIntentService", "message body: " + e);
		}
	}
}
