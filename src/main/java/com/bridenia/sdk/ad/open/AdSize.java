package com.bridenia.sdk.ad.open;

/**
 * Size of an ad slot in dp.
 */
public class AdSize {
	/**
	 * Public and mutable, but AdView builds adunitType from it only once, at construction.
	 */
	public int width;
	public int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
