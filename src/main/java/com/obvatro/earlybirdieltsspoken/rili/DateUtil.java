/*
 * Reads the current hour and minute, each from a new Calendar in the device's default time zone.
 */
package com.obvatro.earlybirdieltsspoken.rili;

import java.util.Calendar;

public class DateUtil {

	/**
	 * Current hour of day, 0-23.
	 */
	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
}
