// Stand-in for baoyz SwipeMenuListView: one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Keeps no icon, unlike the baoyz SwipeMenuItem, which can also carry an icon drawable for its
 * button; only the title, its colour and size, the width and the background are kept here.
 */
public class SwipeMenuItem {

	private final Context context;
	private String title;
	private int width;
	private int titleColor;
	private int titleSize;
	private Drawable background;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** In pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** In sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	int getWidth() {
		return width;
	}

	/** The clickable button shown for this item. */
	TextView createView() {
		TextView view = new TextView(context);
		view.setText(title);
		view.setTextColor(titleColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		view.setGravity(Gravity.CENTER);
		view.setBackground(background);
		view.setClickable(true);
		return view;
	}
}
