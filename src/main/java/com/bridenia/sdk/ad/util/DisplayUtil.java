/*
 * Converts dp to pixels with the screen density.
 */
package com.bridenia.sdk.ad.util;

import android.content.Context;

public class DisplayUtil {

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to nearest: density 1.33 and 10 dp give 13.8, cast to
		// 13.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
