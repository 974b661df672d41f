// Stand-in for the maker's base library: strings kept in the app's SharedPreferences.
package com.konggeek.android.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.konggeek.android.common.Application;

public class StringCache {

	static SharedPreferences preferences() {
		return Application.getContext().getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	public static String get(String key) {
		return preferences().getString(key, "");
	}

	public static void put(String key, String value) {
		preferences().edit().putString(key, value).commit();
	}

	public static boolean remove(String key) {
		return preferences().edit().remove(key).commit();
	}
}
