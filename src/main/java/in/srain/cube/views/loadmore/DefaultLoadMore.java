package in.srain.cube.views.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.rallarex.android.chuanchuan.R;

/**
 * The footer of LoadMoreListView and LoadMoreGridView: a small progress bar with "加载中...",
 * shown from onLoading() until loadComplete() or reset(). While it is loading, the lists start no
 * further load.
 */
public class DefaultLoadMore {

	private LinearLayout footerView;
	private View loadingLayout;
	private boolean loading = false;

	public DefaultLoadMore(Context context) {
		// A list keeps room for a footer even when it is GONE, so the outer view stays and only
		// the inner row is hidden.
		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		loadingLayout = LayoutInflater.from(context).inflate(R.layout.view_load_more, footerView, false);
		footerView.addView(loadingLayout);
		loadingLayout.setVisibility(View.GONE);
	}

	public View getView() {
		return footerView;
	}

	public boolean isLoading() {
		return loading;
	}

	/** A load has started: the footer shows "加载中..." until loadComplete(). */
	public void onLoading() {
		loading = true;
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/** The load is over: the footer hides and the next arrival at the end may load again. */
	public void loadComplete() {
		loading = false;
		loadingLayout.setVisibility(View.GONE);
	}

	/** Back to the first state, as if no load had been started. */
	public void reset() {
		loadComplete();
	}
}
