// Stand-in for Baidu map: a view drawing the markers around the status target, nothing fetched.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Plain equirectangular projection, with a scale label, a logo label and zoom buttons. */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final TextView scaleTv;
	private final LinearLayout zoomControls;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.parseColor("#f2efe9"));

		// Child order: 0 scale, 1 logo, 2 zoom buttons.
		scaleTv = new TextView(context);
		scaleTv.setTextSize(12);
		scaleTv.setTextColor(Color.DKGRAY);
		addView(scaleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		TextView logoTv = new TextView(context);
		logoTv.setText("地图");
		logoTv.setTextSize(12);
		logoTv.setTextColor(Color.GRAY);
		addView(logoTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		zoomControls.addView(zoomButton(context, "+", 1));
		zoomControls.addView(zoomButton(context, "-", -1));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

		onMapChanged();
	}

	private Button zoomButton(Context context, String text, final int step) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				float zoom = map.getMapStatus().zoom + step;
				map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
			}
		});
		return button;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleTv.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// Nothing runs in the background here, so there is nothing to pause, resume or release.
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	/** Pixels per degree at the current zoom: 256 pixels span the world at zoom 0. */
	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
	}

	void onMapChanged() {
		MapStatus status = map.getMapStatus();
		// The ground length of 100 pixels at the target's latitude.
		double metres = 100 / pixelsPerDegree() * 111320 * Math.cos(Math.toRadians(status.target.latitude));
		scaleTv.setText(metres >= 1000 ? Math.round(metres / 1000) + "公里" : Math.round(metres) + "米");
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MapStatus status = map.getMapStatus();
		double scale = pixelsPerDegree();
		for (OverlayOptions overlay : map.overlays) {
			MarkerOptions marker = (MarkerOptions) overlay;
			int x = (int) (getWidth() / 2 + (marker.position.longitude - status.target.longitude) * scale);
			int y = (int) (getHeight() / 2 - (marker.position.latitude - status.target.latitude) * scale);
			// The icon's bottom centre sits on the point.
			Drawable icon = getContext().getResources().getDrawable(marker.icon.resourceId);
			int w = icon.getIntrinsicWidth(), h = icon.getIntrinsicHeight();
			icon.setBounds(x - w / 2, y - h, x + w / 2, y);
			icon.draw(canvas);
		}
	}
}
