package com.obvatro.earlybirdieltsspoken.utils;

import java.util.regex.Pattern;

public class Regexp {

	/**
	 * True when the whole source matches regex.
	 */
	public static boolean isHardRegexpValidate(String source, String regex) {
		// The whole source must match, not just part of it. The pattern is compiled again on each
		// call.
		return Pattern.compile(regex).matcher(source).matches();
	}
}
