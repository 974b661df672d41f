package com.rallarex.android.chuanchuan.cache;

import android.text.TextUtils;

import com.konggeek.android.common.cache.StringCache;
import com.konggeek.android.common.utils.JSONUtil;
import com.rallarex.android.chuanchuan.entity.User;

public class UserCache extends StringCache {
	private static final String KEY = "USER_CONTENT";

	public static void putUser(User user) {
		put(KEY, JSONUtil.toString(user));
	}

	public static User getUser() {
		String userStr = get(KEY);
		User user = null;
		if (!TextUtils.isEmpty(userStr)) {
			user = JSONUtil.getObj(userStr, User.class);
		}
		return user;
	}

	public static boolean clean() {
		return remove(KEY);
	}
}
