/*
 * Turns list scrolling into load-more requests: setLoadMoreHandler adds a DefaultLoadMore footer
 * and installs a scroll listener that forwards every event to the one kept by setOnScrollListener,
 * tracks whether the last item is visible, and once scrolling stops there calls onReachBottom,
 * which marks the footer loading and hands it to the handler 1500 ms later.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView {

    private AbsListView.OnScrollListener scrollListener;
    private DefaultLoadMore defaultLoadMore;

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not register with ListView; the wrapper installed in setLoadMoreHandler forwards events
     * to this listener.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.scrollListener = l;
    }

    public void resetLoadMore() {
        defaultLoadMore.reset();
    }

    /**
     * Each call creates a new DefaultLoadMore and adds one more footer view.
     */
    public void setLoadMoreHandler(final LoadMoreHandler loadMoreHandler) {

        defaultLoadMore = new DefaultLoadMore(getContext());
        addFooterView(defaultLoadMore.getView());

        super.setOnScrollListener(new AbsListView.OnScrollListener() {

            private boolean mIsEnd = false;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) {
                    onReachBottom(loadMoreHandler);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    LoadMoreListView.this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // True only when the last row, here the footer, is on screen: 10 + 9 = 19 > 20 - 1
                // is false, while 10 + 10 = 20 > 19 is true.
                mIsEnd = (firstVisibleItem + visibleItemCount) > totalItemCount - 1;
            }

        });
    }


    private void onReachBottom(final LoadMoreHandler loadMoreHandler) {
        if (!defaultLoadMore.isLoading()) {
            defaultLoadMore.onLoading();
            // The isLoading check above blocks repeats until the footer is reset; the post runs
            // the handler on the footer view's thread after 1500 ms.
            defaultLoadMore.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreHandler.onLoadMore(defaultLoadMore);
                }
            }, 1500);
        }
    }

}
