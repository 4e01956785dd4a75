/*
 * Opens the current ad's link when the ad is tapped. It picks an Intent action from the scheme of
 * the AdLoader's linkUrl and starts it from the loader's context.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bridenia.sdk.ad.util.SdkLog;

class ActionClickListener implements View.OnClickListener {
	final AdLoader loader;

	ActionClickListener(AdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		try {
			if (loader.linkUrl.startsWith("http://") || loader.linkUrl.startsWith("geo:")) {   
				 intent.setAction(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse(loader.linkUrl));
			} else if(loader.linkUrl.startsWith("smsto:")) {
				int smsUriEnd = loader.linkUrl.indexOf("://");
				String smsUri = loader.linkUrl.substring(0, smsUriEnd);
				String bodyString = loader.linkUrl.substring(smsUriEnd+3);
				intent.setAction(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(smsUri));
				intent.putExtra("sms_body", bodyString);
			} else if (loader.linkUrl.startsWith("tel:")) {
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(loader.linkUrl));
			} else if(loader.linkUrl.startsWith("mailto:")) { 
				intent.setAction(Intent.ACTION_SENDTO); 
				intent.setData(Uri.parse(loader.linkUrl));
			} else {
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(loader.linkUrl));
			}
			 
			// Lets startActivity work when the loader's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			loader.context.startActivity(intent);
		} catch (Exception e) {
			// A null linkUrl also ends here, because startsWith throws on it.
			SdkLog.logError("E in ActionClickListener: " + e);
		}
	}
}
