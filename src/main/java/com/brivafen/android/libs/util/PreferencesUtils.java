package com.brivafen.android.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value store over the app's SharedPreferences. An unset key reads as "norml", the
 * normal text size the app starts with.
 */
public class PreferencesUtils {
	private static final String NAME = "gamehelper";

	public static String getPreferences(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// The same default applies to every key, not just the text size.
		return sp.getString(key, "norml");
	}

	public static void setPreferences(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes to storage before returning, blocking the calling thread while it does.
		sp.edit().putString(key, value).commit();
	}

}
