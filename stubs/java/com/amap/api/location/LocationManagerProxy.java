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

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private boolean gpsEnable = true;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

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
		LocationListener handOn = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (minTime == -1) manager.removeUpdates(this);
				// No call comes here when Android finds no fix, and every wrapped fix reports
				// error code 0, whereas AMap also hands the listener a location with a nonzero
				// error code when positioning fails.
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
		};
		listeners.put(listener, handOn);
		manager.requestLocationUpdates(name, Math.max(minTime, 0), minDistance, handOn);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener handOn = listeners.remove(listener);
		if (handOn != null) manager.removeUpdates(handOn);
	}

	public void destroy() {
		for (LocationListener handOn : listeners.values()) manager.removeUpdates(handOn);
		listeners.clear();
	}
}
