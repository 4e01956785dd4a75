package com.bridenia.sdk.ad.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.bridenia.sdk.ad.internal.AdLoader;

/**
 * An ad slot: created for an ad unit, it loads an ad on the next turn of the main loop, so the mode
 * flags and the listener can be set right after construction.
 */
public class AdView extends RelativeLayout {

	/** Calls from the ad view to the app, all on the main thread. */
	public interface AdViewListener {
		void onAdReceived();

		void onAdFailed();

		void onAdClosed();

		void onAdTouched();

		/** Asked for a link in the ad when the unit does not open links in the browser; true if handled. */
		boolean handleClickUrl(String url);
	}

	public AdViewListener listener;
	public boolean initialized;
	/** Modes: boot screen (ad and image cached, shown from the cache), bitmap or creative (the app pulls the image). */
	public boolean bootScreenEnabled;
	public boolean bitmapEnabled;
	public boolean creativeEnabled;
	/** true: no close button. */
	public boolean autoLoad;
	public AdSize adSize;
	/** Background colour (ARGB) behind an image ad; 0 for none. */
	public int adType;
	public String adKey;
	public String adunitId;
	public String adunitType;
	/** Click-through prefix put in place of %%CLICK_URL_UNESC%% in the ad's HTML. */
	public String pageUrl;
	public AdLoader loader;

	/**
	 * Uses the default slot of 320x50 dp.
	 */
	public AdView(Activity activity, String slotid) {
		this(activity, slotid, new AdSize(320, 50));
	}

	public AdView(Activity activity, String slotid, AdSize adSize) {
		super(activity);
		this.adKey = slotid;
		// The slot id serves as both the key and the ad unit id.
		this.adunitId = slotid;
		this.adSize = adSize;
		// For example "320x50". It is not updated if adSize changes later.
		this.adunitType = adSize.width + "x" + adSize.height;
		loader = new AdLoader(activity, this);
		initialized = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// If destroy() runs before this posted load, the load is skipped.
				if (loader != null) loader.loadAd();
			}
		});
	}

	/**
	 * Calling it again does nothing, since the loader is then null.
	 */
	public void destroy() {
		if (loader != null) loader.release();
		loader = null;
	}
}
