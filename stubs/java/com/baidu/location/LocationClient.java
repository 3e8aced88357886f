// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served by any
// registry): a device stand-in that answers start() and, once started, requestLocation() with
// Android's last known fix (the newest one over LocationManager's providers), when there is one, told
// to the registered listeners on the main looper. Nothing is asked of any location server.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Returns 0 when a fix is on its way to the listeners, 1 when not started or the device has none. */
	public int requestLocation() {
		final Location last = mStarted ? lastKnownLocation() : null;
		if (last == null) {
			return 1;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation(last);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			// location permission not granted: the device gives no fix
		}
		return newest;
	}
}
