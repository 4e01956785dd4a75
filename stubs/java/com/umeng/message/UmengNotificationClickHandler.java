// Stand-in for the Umeng push SDK's notification-click handler (not served): performs the click's action.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void launchApp(Context context, UMessage msg) {
		start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	public void openUrl(Context context, UMessage msg) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
	}

	public void openActivity(Context context, UMessage msg) {
		start(context, new Intent().setClassName(context, msg.activity));
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	private static void start(Context context, Intent intent) {
		// The context may be the application, so the activity needs its own task.
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
