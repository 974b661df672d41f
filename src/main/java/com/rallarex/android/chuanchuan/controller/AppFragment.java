package com.rallarex.android.chuanchuan.controller;

import com.konggeek.android.common.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class AppFragment extends BaseFragment {

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
		super.onResume();
	}

}
