package in.srain.cube.views.loadmore;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of LoadMoreListView and LoadMoreGridView: a small progress bar with "加载中...",
 * shown from onLoading() until loadComplete() or reset(). While it is loading, the lists start no
 * further load.
 */
public class DefaultLoadMore {

	private LinearLayout footerView;
	private LinearLayout loadingLayout;
	private boolean loading = false;

	public DefaultLoadMore(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (10 * density);
		int barSize = (int) (20 * density);

		// A list keeps room for a footer even when it is GONE, so the outer view stays and only
		// the inner row is hidden.
		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.setPadding(padding, padding, padding, padding);

		ProgressBar progressBar = new ProgressBar(context);
		loadingLayout.addView(progressBar, new LinearLayout.LayoutParams(barSize, barSize));

		TextView loadingTv = new TextView(context);
		loadingTv.setText("加载中...");
		loadingTv.setTextSize(14);
		loadingTv.setTextColor(Color.parseColor("#999999"));
		loadingTv.setPadding(padding, 0, 0, 0);
		loadingLayout.addView(loadingTv);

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
