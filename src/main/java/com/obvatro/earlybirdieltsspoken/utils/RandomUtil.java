/*
 * Builds random strings of a given length from digits or from letters and digits.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import java.util.Random;

public class RandomUtil {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random random = new Random();

	/**
	 * len random digits (SMS code)
	 */
	public static String getRandom(int len) {
		return pick("0123456789", len);
	}

	/**
	 * len random letters and digits
	 */
	public static String getRandom2(int len) {
		return pick(LETTERS, len);
	}

	private static String pick(String chars, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			// Each character is drawn uniformly from chars; len 0 gives "".
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
