/*
 * Pages a ListView. The constructor adds a hidden footer, and onScrollStateChanged shows it and
 * asks for more. The caller must hide the footer again before another load can start. The
 * constructor does not attach itself to the list, so the caller must also register it with
 * setOnScrollListener.
 */
package com.rallarex.android.chuanchuan.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.rallarex.android.chuanchuan.R;

/**
 * 列表加载更多：给 ListView 加一个"加载中"的 footer，滑到最后一项并停下时显示 footer 并回调 loadMore，
 * 调用方加载完成后自己把 footer 隐藏。footer 显示期间（正在加载）不会再次回调。
 */
public class LoadMoreListener implements AbsListView.OnScrollListener {

	private View footerView;
	private LoadMoreCallBack loadMoreCallBack;

	public LoadMoreListener(ListView listView, LayoutInflater inflater, LoadMoreCallBack loadMoreCallBack) {
		this.loadMoreCallBack = loadMoreCallBack;
		footerView = inflater.inflate(R.layout.view_load_more, listView, false);
		footerView.setVisibility(View.GONE);
		// The false flag makes the footer non-selectable, so taps on it do not count as item
		// clicks. On platform versions before API 19, footers must be added before setAdapter, so
		// this object should be built first.
		listView.addFooterView(footerView, null, false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 data rows, getCount is 11 because it includes the footer, and this passes once
		// the last visible position reaches 9. The check count > 1 requires at least one data row.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getCount() > 1
				// 最后一项是 footer 本身，看到最后一条数据即可
				&& view.getLastVisiblePosition() >= view.getCount() - 2
				&& footerView.getVisibility() != View.VISIBLE) {
			// Showing the footer before the callback also acts as the busy flag checked above, so
			// further idle events during one load do nothing.
			footerView.setVisibility(View.VISIBLE);
			if (loadMoreCallBack != null) {
				loadMoreCallBack.loadMore(footerView);
			}
		}
	}

	/**
	 * Nothing happens while scrolling; the check waits for the list to stop.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface LoadMoreCallBack {
		void loadMore(View footerView);
	}
}
