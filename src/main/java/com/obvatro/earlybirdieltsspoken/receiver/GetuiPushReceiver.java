/*
 * Handles broadcasts from the Getui push SDK by branching on the integer action extra. For
 * pass-through messages it acknowledges the message back to the SDK, prints whether that worked
 * and logs the payload. Client-id, feedback and unknown actions are only logged.
 */
package com.obvatro.earlybirdieltsspoken.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obvatro.earlybirdieltsspoken.utils.MyLog;
import com.igexin.sdk.PushManager;

public class GetuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// getExtras can return null; the NullPointerException that follows is a
			// RuntimeException, so the catch below absorbs it.
			Bundle bundle = intent.getExtras();
			MyLog.d("lrm", "getui push receiver .onReceive() action="
					+ bundle.getInt("action"));

			switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据
				MyLog.d("lrm", "个推 收到透传");

				byte[] payload = bundle.getByteArray("payload");

				// 第三方回执调用接口
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				// Acknowledges the message to the SDK by taskid and messageid with code 90001; the
				// boolean result is only printed.
				boolean result = PushManager.getInstance().sendFeedbackMessage(
						context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调\ufffd?"
						+ (result ? "成功" : "失败"));

				if (payload != null) {
					// Decodes the payload bytes with the platform default charset before logging
					// them.
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "Got Payload:" + data);
				}
				break;
			case 10002:
				MyLog.d("lrm", "个推 收到clientid");
				// 获取ClientID(CID)
				bundle.getString("clientid");
				break;
			case 10006:
				MyLog.d("lrm", "个推 收到feedback");
				break;
			default:
				MyLog.d("lrm", "个推 收到default");
				break;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
