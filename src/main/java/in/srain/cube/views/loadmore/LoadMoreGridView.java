/*
 * Turns grid scrolling into load-more requests: setLoadMoreHandler adds a DefaultLoadMore footer
 * and installs a scroll listener that forwards every event to the one stored by
 * setOnScrollListener, records whether the end is visible, and on coming to rest there calls
 * onReachBottom, which marks the footer loading and runs the handler 1500 ms later.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * Grid view with a {@link DefaultLoadMore} footer. Once a
 * {@link LoadMoreHandler} is set, it is called when the grid comes to rest at
 * its bottom.
 */
public class LoadMoreGridView extends GridViewWithHeaderAndFooter {

	private AbsListView.OnScrollListener scrollListener;
	private DefaultLoadMore defaultLoadMore;

	public LoadMoreGridView(Context context) {
		super(context);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only stores the listener; it gets events through the wrapper installed by
	 * setLoadMoreHandler.
	 */
	@Override public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

	/**
	 * Requires setLoadMoreHandler first, because defaultLoadMore stays null until then.
	 */
	public void resetLoadMore() {
		defaultLoadMore.reset();
	}

	public void setLoadMoreHandler(final LoadMoreHandler loadMoreHandler) {

		defaultLoadMore = new DefaultLoadMore(getContext());

		addFooterView(defaultLoadMore.getView());

		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean mIsEnd = false;

			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
				if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
					onReachBottom(loadMoreHandler);
				}
			}

			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					LoadMoreGridView.this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				// End means at most one item lies past the visible range, e.g. 10 + 8 = 18 >= 19 -
				// 1.
				mIsEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
	}

	private void onReachBottom(final LoadMoreHandler loadMoreHandler) {
		// While already loading, further idle events start no second handler call.
		if (!defaultLoadMore.isLoading()) {
			defaultLoadMore.onLoading();
			defaultLoadMore.getView().postDelayed(new Runnable() {
				@Override public void run() {
					loadMoreHandler.onLoadMore(defaultLoadMore);
				}
			}, 1500);
		}
	}
}
