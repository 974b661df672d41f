// Stand-in for the maker's base library: screen size and dp to px.
package com.konggeek.android.common.utils;

import android.util.DisplayMetrics;

import com.konggeek.android.common.Application;

public class Window {

	private static DisplayMetrics metrics() {
		return Application.getContext().getResources().getDisplayMetrics();
	}

	public static int toPx(float dp) {
		return (int) (dp * metrics().density + 0.5f);
	}

	public static int getWith() {
		return metrics().widthPixels;
	}

	public static int getHeight() {
		return metrics().heightPixels;
	}
}
