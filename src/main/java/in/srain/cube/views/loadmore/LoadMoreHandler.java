package in.srain.cube.views.loadmore;

/**
 * Called by LoadMoreListView and LoadMoreGridView when the list comes to rest at its end. The
 * handler asks for the next page and calls loadComplete() on the footer it is given.
 */
public interface LoadMoreHandler {

	void onLoadMore(DefaultLoadMore loadMore);
}
