/*
 * Reads and writes string values in one private SharedPreferences file, opened lazily by whichever
 * call comes first and then kept in a static field for every later call.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.content.Context;
import android.content.SharedPreferences;

//数据的缓存
public class CacheUtils {
	private static SharedPreferences mSharedPreferences;
	private static final String CACHE_FILE_NAME = "benniao";

	public static void putString(Context context, String key, String value) {
		 if(mSharedPreferences==null){
			 mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
	     }
		// commit writes synchronously and blocks until the value is saved.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defaultValue) {
		 if(mSharedPreferences==null){
			 mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
	     }
		return mSharedPreferences.getString(key, defaultValue);
	}
}
