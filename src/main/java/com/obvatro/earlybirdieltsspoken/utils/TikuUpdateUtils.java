/*
 * Fills a TextView with the stored update message from the application instance, and makes tapping
 * it open MessageCenterInfoActivity on the stored URL.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvatro.earlybirdieltsspoken.MyApplication;
import com.obvatro.earlybirdieltsspoken.bean.TikuUpdateBean;
import com.obvatro.earlybirdieltsspoken.ui.MessageCenterInfoActivity;

public class TikuUpdateUtils {
	
	public static void setTheInfo(final Activity activity,TextView message_unread_1_tv)
	{
		final MyApplication instance = MyApplication.getInstance();
		// A null activity, view, application instance or stored bean returns with the view left as
		// it was.
		if (activity == null || message_unread_1_tv == null) {
			return;
		}
		if (instance == null) {
			return;
		}
		TikuUpdateBean tikuUpdateBean = instance.getTikuUpdateInfo(activity);
		if (tikuUpdateBean == null) {
			return;
		}
		String message = tikuUpdateBean.getMessage();
		final String url = tikuUpdateBean.getUrl();
		MyLog.e("lrm", "副标题显示 mesage="+message+",url="+url);
		// When StringUtils.isNotEmpty(message) is false, the view is set to GONE and takes no
		// layout space.
		if (StringUtils.isNotEmpty(message)) {
			message_unread_1_tv.setVisibility(View.VISIBLE);
			message_unread_1_tv.setText(message);

			
		} else {
			message_unread_1_tv.setVisibility(View.GONE);
		}
		// The listener is attached even to a hidden view; a tap acts only when url passes the same
		// emptiness check, passing url and FLAG_TIKUUPDATE as extras.
		message_unread_1_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isNotEmpty(url)) {
					Intent intent = new Intent(activity,
							MessageCenterInfoActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("flag", MessageCenterInfoActivity.FLAG_TIKUUPDATE);
					activity.startActivity(intent);
				} 
			}
		});
	}

}
