/*
 * Stand-in for AMap's provider names (com.amap.api.location): "lbs" is network positioning.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
