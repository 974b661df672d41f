// Stand-in for the maker's base library: a PopupWindow that inflates its content at once.
package com.konggeek.android.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {

	protected BaseActivity mActivity;
	protected LayoutInflater mInflater;

	public BasePopupWindow(BaseActivity activity) {
		super(activity);
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}

	public BasePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
	}

	public void setContentView(int layoutId, int width, int height, boolean focusable) {
		setContentView(mInflater.inflate(layoutId, null));
		setWidth(width);
		setHeight(height);
		setFocusable(focusable);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public View findViewById(int id) {
		return getContentView().findViewById(id);
	}
}
