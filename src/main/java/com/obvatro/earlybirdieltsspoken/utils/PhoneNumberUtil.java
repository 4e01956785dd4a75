package com.obvatro.earlybirdieltsspoken.utils;

public class PhoneNumberUtil {

	/**
	 * Mainland mobile number: 1, a second digit 3-9, then 9 digits.
	 */
	public static boolean isMobileNum(String mobile) {
		// Exactly 11 digits. "13800000000" matches, and any number starting "12" does not.
		return mobile.matches("1[3-9]\\d{9}");
	}
}
