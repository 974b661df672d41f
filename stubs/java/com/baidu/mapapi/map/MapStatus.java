// Stand-in for Baidu map: where the map looks (its centre) and how close (its zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	/** Null or NaN in a built status: keep the map's current value. */
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static class Builder {

		private LatLng target;
		private float zoom = Float.NaN;

		public Builder() {
		}

		public Builder(MapStatus status) {
			target = status.target;
			zoom = status.zoom;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
