// Stand-in for the maker's base library: the app's one database.
package com.konggeek.android.common.utils;

import com.konggeek.android.common.Application;

import net.tsz.afinal.FinalDb;

public class DBUtil {

	private static FinalDb db;

	public static synchronized FinalDb getDb() {
		if (db == null) {
			db = new FinalDb(Application.getContext(), "chuanchuan.db");
		}
		return db;
	}
}
