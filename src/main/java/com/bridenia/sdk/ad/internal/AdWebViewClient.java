/*
 * Intercepts every link the ad page navigates to and hands it to an ACTION_VIEW intent instead of
 * loading it in the WebView, unless the ad listener takes the URL itself.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final AdLoader owner;

	AdWebViewClient(AdLoader loader) {
		this.owner = loader;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent();
		if (Uri.parse(url).getScheme() == null)
			url = "http://" + url;
		intent.setAction(Intent.ACTION_VIEW);
		Uri openURL = Uri.parse(url);
		SharedPreferences appPrefs = owner.context.getSharedPreferences(
				"py_pref", Context.MODE_PRIVATE);
		// The flag defaults to true, so with no stored preference every link goes to an outside
		// app. The key is built per loader by buildPrefKey.
		boolean openInSafari = appPrefs.getBoolean(
				owner.buildPrefKey("openInSafari"), true);

		// open in the external browser unless the listener handles the url itself
		if (openInSafari || owner.adView.listener == null
				|| !openInSafari && !owner.adView.listener.handleClickUrl(url)) {
			intent.setData(openURL);
			// NEW_TASK lets startActivity work when the owner's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			owner.context.startActivity(intent);
		}
		// Returning true stops the WebView from loading the URL in place, whichever branch ran.
		return true;
	}
}
