// Stand-in for baoyz SwipeMenuListView: a row's content view, and whether it was a recycled one.
package com.baoyz.swipemenulistview;

import android.view.View;

public class ContentViewWrapper {

	private final View view;
	private final boolean reusable;

	public ContentViewWrapper(View view, boolean reusable) {
		this.view = view;
		this.reusable = reusable;
	}

	View getView() {
		return view;
	}

	boolean isReusable() {
		return reusable;
	}
}
