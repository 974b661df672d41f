// Stand-in for baoyz SwipeMenuListView: a ListView whose rows open their menu when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/** Tapping a menu button reports the row's adapter position and the button's index. */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Returning false closes the menu. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	private final int touchSlop;
	private float downX, downY;
	private int downScrollX;
	private boolean swiping;
	private SwipeMenuLayout touchRow;
	private SwipeMenuLayout openRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	SwipeMenu createMenu() {
		SwipeMenu menu = new SwipeMenu();
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		return menu;
	}

	void onMenuItemClick(SwipeMenuLayout row, int index) {
		boolean keepOpen = onMenuItemClickListener != null
				&& onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
		if (!keepOpen) {
			row.close();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				touchRow = rowAt((int) downX, (int) downY);
				if (openRow != null && openRow != touchRow) {
					openRow.close();
					openRow = null;
				}
				downScrollX = touchRow == null ? 0 : touchRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (startSwipe(ev)) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (swiping || startSwipe(ev)) {
					int scrollX = downScrollX + (int) (downX - ev.getX());
					touchRow.scrollTo(Math.max(0, Math.min(scrollX, touchRow.getMenuWidth())), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// Only how far the row was dragged decides here: past half the menu width it
					// opens, otherwise it closes. A quick fling alone never opens it, as it can in
					// baoyz's list.
					if (touchRow.getScrollX() > touchRow.getMenuWidth() / 2) {
						touchRow.open();
						openRow = touchRow;
					} else {
						touchRow.close();
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** A mostly sideways move on a row with a menu starts a swipe; the list's own press is cancelled. */
	private boolean startSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		if (swiping || touchRow == null || touchRow.getMenuWidth() == 0 || dx <= touchSlop || dx <= dy) {
			return swiping;
		}
		swiping = true;
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	private SwipeMenuLayout rowAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}
}
