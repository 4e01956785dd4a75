/*
 * WebView base for ads. The constructor turns on JavaScript and the wide viewport, gives the view
 * a transparent background, and turns off scrollbars and zoom. destroy records the teardown in
 * isDestroyed so later code can check the flag before touching the view.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridenia.sdk.ad.util.VersionCode;

public class AdWebView extends WebView {

	public AdWebView(Context context) {
		super(context);
		configureLayerType(false);
		configureScrollBars();
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(false);
		// Colour 0 is fully transparent ARGB, so the host layout shows through around the ad
		// content.
		setBackgroundColor(0);
	}
	
	protected void configureLayerType(boolean flag) {
		if(VersionCode.current().isAtLeast(VersionCode.JELLY_BEAN_MR2))
			return;   
	}
	
	private void configureScrollBars() {
        this.setHorizontalScrollBarEnabled(false);
        this.setHorizontalScrollbarOverlay(false);
        this.setVerticalScrollBarEnabled(false);
        this.setVerticalScrollbarOverlay(false);
        this.getSettings().setSupportZoom(false);
	} 
	
	protected boolean isDestroyed;

	@Override
	public void destroy() {
		// The flag is set before super.destroy, so it already reads true while the WebView is
		// being torn down.
		isDestroyed = true;
		super.destroy();
	}

	@Deprecated
	void setIsDestroyed(boolean isDestroyed) {
		this.isDestroyed = isDestroyed;
	}
	

}
