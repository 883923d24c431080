/*
 * Stand-in for AMap's AMapLocation (com.amap.api.location): an Android fix with AMap's error
 * report, which is 0 (no error) for a fix that Android gave.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapLocException exception = new AMapLocException();

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public static class AMapLocException {
		public int getErrorCode() {
			return 0;
		}

		public String getErrorMessage() {
			return "";
		}
	}
}
