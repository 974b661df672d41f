// Stand-in for Baidu location: the device's position source, which has no fix here.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** start() reports one null fix to the listeners on the main thread. */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(null);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
