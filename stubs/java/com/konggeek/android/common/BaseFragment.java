// Stand-in for the maker's base library: the base of the tab fragments, which injects
// @FindViewById fields into the inflated view.
package com.konggeek.android.common;

import android.app.Activity;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

	protected BaseActivity mActivity;
	protected LayoutInflater mInflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
		mInflater = LayoutInflater.from(activity);
	}

	public View setContentView(LayoutInflater inflater, int layoutId, ViewGroup container) {
		View view = inflater.inflate(layoutId, container, false);
		BaseActivity.inject(this, view);
		return view;
	}
}
