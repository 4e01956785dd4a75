/*
 * Posts a reminder notification each time this broadcast arrives. It builds the notification with
 * NotificationCompat so it works on older platform versions, gives it green lights, the default
 * sound and auto-cancel, and shows it through the system NotificationManager. Tapping it opens
 * MainActivity.
 */
package com.obvatro.earlybirdieltsspoken.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.obvatro.earlybirdieltsspoken.R;
import com.obvatro.earlybirdieltsspoken.ui.MainActivity;
import com.obvatro.earlybirdieltsspoken.utils.MyLog;

public class AlarmReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.d("lrm", "闹铃响了, 可以做点事情了~~");
		NotificationManager nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when=System.currentTimeMillis();
		Notification notification=new Notification(R.drawable.app_icon, "笨鸟雅思口语", when);
		// Request code 0 and flags 0 let a later alarm get back the matching PendingIntent instead
		// of creating a new one.
		PendingIntent contentIntent=PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		//定义Notification的各种属性
		notification.ledARGB=Color.GREEN;
		notification.ledOnMS=1000;
		notification.ledOffMS=5000;
		notification.flags|=Notification.FLAG_SHOW_LIGHTS;
		//设置默认声音
		notification.defaults|=Notification.DEFAULT_SOUND;
		//点击后自动清除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The lights blink 1000 ms on and 5000 ms off.
		notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.app_icon).setTicker("笨鸟雅思口语").setWhen(when).setLights(Color.GREEN, 1000, 5000).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setContentTitle("到点了，该看口语啦！").setContentText("").setContentIntent(contentIntent).build();
		// A fixed id of 1 makes each alarm replace the previous reminder instead of stacking
		// another one.
		nm.notify(1, notification);
	}
}
