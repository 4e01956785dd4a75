/*
 * Wraps an API level, so callers compare the running device's level from current() with a constant
 * such as JELLY_BEAN_MR2 (18).
 */
package com.bridenia.sdk.ad.util;

import android.os.Build;

/**
 * An Android API level.
 */
public class VersionCode {
	public static final VersionCode JELLY_BEAN_MR2 = new VersionCode(18);

	private final int level;

	private VersionCode(int level) {
		this.level = level;
	}

	public static VersionCode current() {
		return new VersionCode(Build.VERSION.SDK_INT);
	}

	/**
	 * Inclusive: level 18 compared with JELLY_BEAN_MR2 gives true.
	 */
	public boolean isAtLeast(VersionCode other) {
		return level >= other.level;
	}
}
