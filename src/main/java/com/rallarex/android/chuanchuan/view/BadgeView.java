/*
 * A small red TextView that starts hidden. On construction it wraps the target view in a new
 * FrameLayout, which takes the target's index and layout params in its parent. The target fills
 * the frame and the badge sits over its top-right corner. If the target has no ViewGroup parent,
 * the badge is not attached anywhere.
 */
package com.rallarex.android.chuanchuan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 挂在目标控件右上角的小红点。构造时把目标控件放进一个 FrameLayout(占用目标原来的位置和布局参数)，
 * 红点叠在它的右上角；红点默认隐藏。
 */
public class BadgeView extends TextView
{
	public BadgeView(Context context, View target)
	{
		super(context);
		setBackgroundColor(Color.parseColor("#ff3b30"));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		// Converts 8dp to pixels for the minimum size, so even an empty badge shows as a dot.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		setMinWidth(size);
		setMinHeight(size);
		setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP);
		setLayoutParams(params);
		// The wrapping only happens when the target is already inside a ViewGroup.
		if (target != null && target.getParent() instanceof ViewGroup)
		{
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(context);
			// Puts the container at the target's old index with the target's params, so the
			// surrounding layout stays as before.
			parent.addView(container, index, targetParams);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Added after the target, so it is drawn on top of it.
			container.addView(this);
		}
	}

	/**
	 * 红点离目标右上角的距离(像素)：horizontal 离右边，vertical 离上边。
	 */
	public void setBadgeMargin(int horizontal, int vertical)
	{
		// The cast relies on the FrameLayout.LayoutParams set in the constructor. setLayoutParams
		// is called again so the new margins take effect.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.rightMargin = horizontal;
		params.topMargin = vertical;
		setLayoutParams(params);
	}
}
