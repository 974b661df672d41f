// Stand-in for baoyz SwipeMenuListView: the adapter that wraps each row's content with the list's swipe menu.
package com.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeListAdapter extends BaseAdapter {

	/**
	 * convertView is the content of a recycled row, or null. A content view that was not recycled
	 * gets a new row.
	 */
	public abstract ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!(parent instanceof SwipeMenuListView)) {
			// A plain ListView has no menu: the content is the row.
			return getViewAndReusable(position, convertView, parent).getView();
		}
		SwipeMenuListView listView = (SwipeMenuListView) parent;
		SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
		ContentViewWrapper wrapper = getViewAndReusable(position, row == null ? null : row.getContentView(), parent);
		if (row == null || !wrapper.isReusable() || row.getContentView() != wrapper.getView()) {
			row = new SwipeMenuLayout(parent.getContext(), listView.createMenu(), listView);
		}
		row.setContentView(wrapper.getView());
		row.setPosition(position);
		row.close();
		return row;
	}
}
