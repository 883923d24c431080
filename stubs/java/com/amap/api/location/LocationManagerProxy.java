/*
 * Plain stand-in for AMap location (com.amap.api.location), an outside service that is not
 * rebuilt: requests are handed on to Android's LocationManager, the AMap network provider being
 * Android's network provider, and a minimum time of -1 asks for one fix only.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationManagerProxy {
	private final LocationManager manager;
	private boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		String name = LocationProviderProxy.AMapNetwork.equals(provider) || !gpsEnable
				? LocationManager.NETWORK_PROVIDER : provider;
		manager.requestLocationUpdates(name, Math.max(minTime, 0), minDistance, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (minTime == -1) manager.removeUpdates(this);
				listener.onLocationChanged(new AMapLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		});
	}
}
