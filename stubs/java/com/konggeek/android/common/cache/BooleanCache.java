// Stand-in for the maker's base library: flags kept in the app's SharedPreferences.
package com.konggeek.android.common.cache;

public class BooleanCache {

	public static boolean is(String key, boolean defValue) {
		return StringCache.preferences().getBoolean(key, defValue);
	}

	public static void put(String key, boolean value) {
		StringCache.preferences().edit().putBoolean(key, value).commit();
	}
}
