/*
 * AdView subclass whose two constructors pass the activity, the slot id and an optional AdSize
 * straight to AdView.
 */
package com.bridenia.sdk.ad.internal;

import android.app.Activity;

import com.bridenia.sdk.ad.open.AdSize;
import com.bridenia.sdk.ad.open.AdView;

public class InternalAdView extends AdView { 

	public InternalAdView(Activity activity, String slotid) {
		super(activity, slotid);      
	}
		
	public InternalAdView(Activity activity, String slotid,AdSize adSize) {
		super(activity, slotid, adSize);      
	}	
	
}
