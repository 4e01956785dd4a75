package com.obvatro.earlybirdieltsspoken.ui;

import android.app.Activity;

/**
 * Stands where the per-screen social/push SDK setup was; no screen needs anything from it.
 */
public class UmengConfig2 {

	/**
	 * The activity argument is neither kept nor used.
	 */
	public UmengConfig2(Activity activity) {
	}
}
