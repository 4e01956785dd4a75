/*
 * Tells the listener the ad was closed, then clears and destroys the AdView only if it was
 * initialized.
 */
package com.bridenia.sdk.ad.internal;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AdLoader loader;

	CloseClickListener(AdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(View v) {
		if(loader.adView.listener != null) loader.adView.listener.onAdClosed();
		if(loader.adView.initialized) {
			loader.adView.removeAllViews();
			loader.adView.destroy();
		}
	}
}
