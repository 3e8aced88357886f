// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (not served by any
// registry): one fix taken from Android's LocationManager. There is no address service, so the
// address parts are null.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	// location types of the SDK: a satellite fix, and a fix from the network
	private static final int TypeGpsLocation = 61;
	private static final int TypeNetWorkLocation = 161;

	private final Location mLocation;

	BDLocation(Location location) {
		mLocation = location;
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? TypeGpsLocation
				: TypeNetWorkLocation;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}

	public float getRadius() {
		return mLocation.getAccuracy();
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getCityCode() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}
}
