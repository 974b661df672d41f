// Stand-in for jfeinstein SlidingMenu: a menu layout shown over the right part of the activity's content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Opened and closed only by showMenu/toggle (no swipe); a tap on the uncovered part closes it. */
public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View menuView;
	private int behindOffset = 0;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/** The menu is always on the right. */
	public void setMode(int mode) {
	}

	/** How much of the content stays uncovered beside the open menu, in pixels. */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		layoutMenu();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		// The stand-in has no swipe to open, as with TOUCHMODE_NONE: nothing to set.
	}

	/** Lays the menu over the activity's content view. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		if (menuView.getBackground() == null) {
			menuView.setBackgroundColor(Color.WHITE);
		}
		// Taps on the menu stay on the menu.
		menuView.setClickable(true);
		addView(menuView);
		layoutMenu();
	}

	/** The uncovered content is never dimmed. */
	public void setFadeEnabled(boolean fadeEnabled) {
	}

	public void showMenu() {
		setVisibility(View.VISIBLE);
	}

	public void toggle() {
		setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	private void layoutMenu() {
		if (menuView == null) {
			return;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		lp.leftMargin = behindOffset;
		menuView.setLayoutParams(lp);
	}
}
