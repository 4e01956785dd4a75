/*
 * Handles Umeng push messages: after the base class processes the intent, it parses the JSON in
 * the "body" extra into a UMessage, logs its fields and reports a click on it through UTrack.
 */
package com.obvatro.earlybirdieltsspoken.service;

import android.content.Context;
import android.content.Intent;

import com.umeng.common.message.Log;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = MyPushIntentService.class.getName();
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			// A missing or malformed body throws here, which skips the logging and the click
			// report and ends in the catch below.
			UMessage msg=new UMessage(new JSONObject(message));
			Log.d(TAG, "message="+message); // 消息体
			Log.d(TAG, "custom="+msg.custom); // 自定义消息的内容

			Log.d(TAG, "title="+msg.title); // 通知title

			Log.d(TAG, "text="+msg.text); // 通知内容
			UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	


}
