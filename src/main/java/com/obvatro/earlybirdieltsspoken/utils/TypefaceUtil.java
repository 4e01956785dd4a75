package com.obvatro.earlybirdieltsspoken.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's English and Chinese faces: the system's own, as no font file ships with the app.
 */
public class TypefaceUtil {

	/**
	 * context is not used. Both methods return shared system typefaces.
	 */
	public static Typeface gettype_english(Context context) {
		return Typeface.SANS_SERIF;
	}

	public static Typeface gettype_chinese(Context context) {
		return Typeface.DEFAULT;
	}
}
