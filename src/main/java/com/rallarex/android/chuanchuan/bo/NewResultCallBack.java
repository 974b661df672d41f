/*
 * A response callback that runs before each screen's own handler. A retCode of "10002" clears the
 * cached user and sends the app to LoginActivity, guarded by a persisted flag. Any other response
 * clears that flag and goes on to onResultSuccess.
 */
package com.rallarex.android.chuanchuan.bo;

import android.content.Intent;

import com.konggeek.android.common.BaseActivity;
import com.konggeek.android.common.cache.BooleanCache;
import com.konggeek.android.common.http.Result;
import com.konggeek.android.common.http.ResultCallBack;
import com.konggeek.android.common.manager.ActivityManager;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.user.LoginActivity;

public abstract class NewResultCallBack extends ResultCallBack {

	/**
	 * The key of a persisted flag that stays true from the first redirect until the next response
	 * that is not 10002.
	 */
	private static final String KEY = "CHUANCHUAN_ISRETURN";

	@Override
	public void onSuccess(Result result) {
		// 10002: token expired, return to login once
		if ("10002".equals(result.getRetCode())) {
			// When several requests fail at once, only the first one clears the cache and opens
			// LoginActivity; the rest are dropped and reach no subclass.
			if (!BooleanCache.is(KEY, false)) {
				BooleanCache.put(KEY, true);
				UserCache.clean();
				BaseActivity mActivity = (BaseActivity) ActivityManager
						.getInstance().getActivity();
				Intent intent = new Intent();
				intent.setClass(mActivity, LoginActivity.class);
				intent.putExtra("AGAIN", "again");
				mActivity.startActivity(intent);
				ActivityManager.getInstance().finishExceptOne(
						LoginActivity.class);
			}
		} else {
			// Any response other than 10002 re-arms the redirect, so a later expiry can trigger it
			// again.
			BooleanCache.put(KEY, false);
			onResultSuccess(result);
		}
	}

	public abstract void onResultSuccess(Result result);
}
