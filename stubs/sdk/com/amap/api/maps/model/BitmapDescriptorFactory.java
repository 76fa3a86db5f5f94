/*
 * Stand-in for the AMap map SDK: makes icons for markers.
 */
package com.amap.api.maps.model;

/**
 * Makes {@link BitmapDescriptor}s.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
