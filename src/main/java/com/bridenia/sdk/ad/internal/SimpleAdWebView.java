/*
 * AdWebView with no changes, keeping its settings and destroy tracking.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Context;

public class SimpleAdWebView extends AdWebView{

	public SimpleAdWebView(Context context) {
		super(context);
	}

}
