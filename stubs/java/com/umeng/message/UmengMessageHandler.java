// Stand-in for the Umeng push SDK's message handler (not served): shows a message's notification, or hands a custom message to the app.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
	private static int lastId;

	/** Called by the SDK on the main thread for each message that arrives. */
	public void handleMessage(Context context, UMessage msg) {
		if ("custom".equals(msg.display_type)) {
			dealWithCustomMessage(context, msg);
		} else {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(++lastId, getNotification(context, msg));
		}
	}

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public Notification getNotification(Context context, UMessage msg) {
		// An overridden getLargeIcon is never used here, unlike the SDK's default notification.
		return new NotificationCompat.Builder(context)
				.setSmallIcon(getSmallIconId(context, msg))
				.setContentTitle(msg.title)
				.setContentText(msg.text)
				.setAutoCancel(true)
				.build();
	}

	public Bitmap getLargeIcon(Context context, UMessage msg) {
		return null;
	}

	public int getSmallIconId(Context context, UMessage msg) {
		return context.getApplicationInfo().icon;
	}
}
