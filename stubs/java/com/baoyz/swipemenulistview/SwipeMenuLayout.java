// Stand-in for baoyz SwipeMenuListView: one row, the content with its menu buttons to the right.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** The content fills the row's width; scrolling the row left reveals the menu buttons. */
class SwipeMenuLayout extends ViewGroup {

	private final SwipeMenu menu;
	private View contentView;
	private int position;

	SwipeMenuLayout(Context context, final SwipeMenu menu, final SwipeMenuListView listView) {
		super(context);
		this.menu = menu;
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			TextView itemView = items.get(i).createView();
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			addView(itemView);
		}
	}

	void setContentView(View view) {
		if (contentView == view) {
			return;
		}
		if (contentView != null) {
			removeView(contentView);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		contentView = view;
		addView(view, 0);
	}

	View getContentView() {
		return contentView;
	}

	SwipeMenu getMenu() {
		return menu;
	}

	int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}

	int getMenuWidth() {
		int width = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			width += item.getWidth();
		}
		return width;
	}

	/**
	 * open() and close() jump straight to the end position with no animation in this stub, unlike
	 * baoyz's layout, which scrolls the menu open and shut smoothly.
	 */
	void open() {
		scrollTo(getMenuWidth(), 0);
	}

	void close() {
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = contentView.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec;
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		int height = contentView.getMeasuredHeight();
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			getChildAt(i + 1).measure(MeasureSpec.makeMeasureSpec(items.get(i).getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		contentView.layout(0, 0, width, height);
		int left = width;
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), height);
			left += child.getMeasuredWidth();
		}
	}
}
