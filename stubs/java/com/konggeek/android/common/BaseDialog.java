// Stand-in for the maker's base library: a dialog whose subclasses build their views in onCreate(),
// run as it is constructed (callers use the views before show()), with helpers for the window's size, gravity and animation.
package com.konggeek.android.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

	protected BaseActivity mActivity;
	protected LayoutInflater mInflater;

	public BaseDialog(BaseActivity activity) {
		super(activity);
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate();
	}

	protected abstract void onCreate();

	public void setContentView(int layoutId, int width, int height) {
		setContentView(layoutId);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	public void setAnimations(int styleId) {
		getWindow().setWindowAnimations(styleId);
	}
}
