package com.cyberia.recom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences; init must run before the other calls.
 */
public final class PrefUtil {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("recom", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
