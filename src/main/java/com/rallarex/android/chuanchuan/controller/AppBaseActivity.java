/*
 * Base activity that reports each resume and pause to Umeng MobclickAgent, so time spent on each
 * screen is counted.
 */
package com.rallarex.android.chuanchuan.controller;

import com.konggeek.android.common.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AppBaseActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
