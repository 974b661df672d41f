// Stand-in for Baidu map: a view drawing the markers around the status target, nothing fetched.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Plain equirectangular projection; the scale, logo and zoom controls are empty placeholders. */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final View scale;
	private final View zoomControls;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(Color.parseColor("#f2efe9"));

		// Child order: 0 scale, 1 logo, 2 zoom buttons.
		scale = new View(context);
		addView(scale);
		addView(new View(context));
		zoomControls = new View(context);
		addView(zoomControls);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scale.setVisibility(show ? View.VISIBLE : View.GONE);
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
