/*
 * Forwards touches on the ad view to the ad listener: a press-down calls onAdTouched, and only
 * move events are reported as consumed.
 */
package com.bridenia.sdk.ad.internal;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {
	final AdLoader owner;

	AdTouchListener(AdLoader loader) {
		this.owner = loader;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& owner.adView.listener != null) {
			owner.adView.listener.onAdTouched();
		}
		// Consuming only ACTION_MOVE keeps drags away from the view's own touch handling, while
		// down and up events still reach it, so taps still work.
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
