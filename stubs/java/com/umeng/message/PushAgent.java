// Stand-in for the Umeng push SDK's agent (not served): no push service; it only keeps the app's handlers.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	// Package-visible so the push entry points of this package (or a test in it) can hand them a message.
	UmengMessageHandler messageHandler;
	UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}
}
