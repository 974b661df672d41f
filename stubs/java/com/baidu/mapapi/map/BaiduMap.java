// Stand-in for Baidu map: the status and overlays of a MapView; changes redraw the view at once.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapView mapView;
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
		mapView.onMapChanged();
	}

	/** No animation here: the new status shows at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		mapView.onMapChanged();
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
		mapView.onMapChanged();
	}

	public void setMyLocationEnabled(boolean enabled) {
		// No location fix ever arrives on this device, so there is no own position to show.
	}
}
