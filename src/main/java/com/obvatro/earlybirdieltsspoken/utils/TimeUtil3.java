/*
 * Formats today's date.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil3 {

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getStringDateShort() {
		// Uses the device's time zone and default locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
}
