// Stand-in for Baidu location: the device's position source, which has no fix here.
package com.baidu.location;

import android.content.Context;

/** Never reports a fix: the listeners are never called. */
public class LocationClient {

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	public void stop() {
	}
}
